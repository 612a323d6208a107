/*
 * Keeps a category combo box and a group combo box in step: the group list is reloaded from the
 * database for the chosen category, and a category or group made in an editor dialog is added to
 * the matching combo and selected. Creating a group needs a category already selected in the
 * category combo.
 */
package com.telvelix.util;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.MenuCategoryForm;
import com.telvelix.ui.model.MenuGroupForm;

import java.util.ArrayList;
import java.util.List;

import validation.ValidationCombobox;

public class MenuItemUtil {
	public static void populateGroup(ValidationCombobox categoryCombo, ValidationCombobox groupCombo) {
		List<MenuGroup> groupList = new ArrayList<>();
		// The first entry is always null, so the combo offers an empty choice; when the selection
		// is not a MenuCategory (for example nothing is selected), the list holds only that null,
		// and a null or empty DAO result adds nothing.
		groupList.add(null);
		Object selectedCategory = categoryCombo.getSelectedItem();

		if (selectedCategory instanceof MenuCategory) {
			MenuCategory category = (MenuCategory) selectedCategory;
			List<MenuGroup> itemGroup = MenuGroupDAO.getInstance().findByCategoryId(category.getId());
			if (itemGroup != null && itemGroup.size() > 0) {
				groupList.addAll(itemGroup);
			}
		}

		groupCombo.setDataModel(groupList);
	}

	public static void doAddNewCategory(ValidationCombobox categoryCombo) {
		try {
			MenuCategoryForm editor = new MenuCategoryForm();
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
			dialog.openWithScale(800, 600);

			if (dialog.isCanceled())
				return;

			// The bean is read only after the dialog closes without cancel. The new category is
			// appended to the existing model rather than reloading it, and any failure is shown in
			// an error dialog instead of being thrown.
			MenuCategory category = (MenuCategory) editor.getBean();
			ComboBoxModel dataModel = (ComboBoxModel) categoryCombo.getModel(); // add
																				// newly
																				// created
																				// category
																				// to
																				// category
																				// combo
			dataModel.addElement(category);
			dataModel.setSelectedItem(category);
		} catch (Exception e1) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e1);
		}
	}

	public static void doCreateNewGroup(ValidationCombobox categoryCombo, ValidationCombobox groupCombo) {
		Object selectedCategory = categoryCombo.getSelectedItem();

		// The selected category is handed to the group form, so with no selection an error message
		// is shown and no dialog opens.
		if (selectedCategory != null) {
			MenuGroupForm menuGroupForm = new MenuGroupForm(new MenuGroup(), selectedCategory);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), menuGroupForm);
			dialog.openWithScale(450, 350);
			if (!dialog.isCanceled()) {
				MenuGroup group = (MenuGroup) menuGroupForm.getBean();
				ComboBoxModel comboModel = (ComboBoxModel) groupCombo.getModel(); // add
																					// newly
																					// created
																					// group
																					// to
																					// group
																					// combo
				comboModel.addElement(group);
				comboModel.setSelectedItem(group);

			}

		} else {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.54"));
			return;
		}
	}

}
