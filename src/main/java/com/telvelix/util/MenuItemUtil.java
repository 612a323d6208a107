/*
 * Static helpers for menu-item editing screens that keep combo boxes in step with the data. One
 * refills the group combo from the selected category. The other three open a bean editor dialog,
 * then add the saved bean to a combo's model and select it. Those three cast the combo's model to
 * ComboBoxModel, so each combo must use that model.
 */
package com.telvelix.util;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.MenuCategoryForm;
import com.telvelix.ui.model.MenuGroupForm;
import com.pelbeno.inventory.ui.InventoryUnitFormTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import validation.ValidationCombobox;

public class MenuItemUtil {

	public static void populateGroup(ValidationCombobox categoryCombo, ValidationCombobox groupCombo) {
		List groups = new ArrayList();
		// The leading null entry gives an empty choice, so the group combo always holds at least
		// one item, even when no category is chosen or the category has no groups.
		groups.add(null);
		Object selectedItem = categoryCombo.getSelectedItem();
		// Any selection that is not a MenuCategory, including null, leaves only the empty entry.
		if (selectedItem instanceof MenuCategory) {
			MenuCategory category = (MenuCategory) selectedItem;
			List localGroups = MenuGroupDAO.getInstance().findByCategoryId(category.getId());
			if (localGroups != null && localGroups.size() > 0)
				groups.addAll(localGroups);
		}
		groupCombo.setDataModel(groups);

	}

	public static void doAddNewCategory(ValidationCombobox categoryCombo) {
		try {
			MenuCategoryForm editor = new MenuCategoryForm();
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
			dialog.openWithScale(800, 600);
			// On cancel nothing is added and the current selection stays.
			if (dialog.isCanceled())
				return;
			MenuCategory category = editor.getBean();
			ComboBoxModel model = (ComboBoxModel) categoryCombo.getModel();
			model.addElement(category);
			categoryCombo.setSelectedItem(category);
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	public static void doCreateNewGroup(ValidationCombobox categoryCombo, ValidationCombobox groupCombo) {
		Object selectedItem = categoryCombo.getSelectedItem();
		// Only null is rejected here; any other selected object is passed to MenuGroupForm as the
		// category. Unlike the other two add helpers, exceptions here are not caught.
		if (selectedItem == null) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.54")); //$NON-NLS-1$
			return;
		}

		MenuGroupForm editor = new MenuGroupForm(new MenuGroup(), selectedItem);
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), editor);
		dialog.openWithScale(450, 350);
		if (dialog.isCanceled())
			return;
		MenuGroup menuGroup = editor.getBean();
		ComboBoxModel model = (ComboBoxModel) groupCombo.getModel();
		model.addElement(menuGroup);
		groupCombo.setSelectedItem(menuGroup);
	}

	public static void doAddNewInventoryUnit(JComboBox unitBox) {
		try {

			InventoryUnitFormTree form = new InventoryUnitFormTree();
			BeanEditorDialog dialog = new BeanEditorDialog(form);
			dialog.setPreferredSize(PosUIManager.getSize(500, 600));
			dialog.open();
			if (dialog.isCanceled())
				return;
			InventoryUnit saveableObject = form.getBean();

			// A null bean from a dialog that was not canceled is also ignored.
			if (saveableObject == null) {
				return;
			}

			ComboBoxModel model = (ComboBoxModel) unitBox.getModel();
			model.addElement(saveableObject);

			unitBox.setSelectedItem(saveableObject);
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, e);
		}
	}
}
