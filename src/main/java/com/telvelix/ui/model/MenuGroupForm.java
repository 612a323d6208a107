/*
 * Binds a MenuGroup to a name field, a category combo box and a visible box. The constructor loads
 * all categories into the combo before setBean, so updateView can select the group's category.
 * updateModel checks the name and writes the fields back. save stores the bean through
 * MenuGroupDAO, turning a PosException into an error message and a false result.
 */
package com.telvelix.ui.model;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Adds or edits a menu group: its name (unique), its category (preset when the group is made
 * under one) and whether the order screen shows it.
 */
public class MenuGroupForm extends BeanEditor<MenuGroup> {
	private final FixedLengthTextField nameField = new FixedLengthTextField(60);
	private final JComboBox<MenuCategory> categoryCombo = new JComboBox<>();
	private final JCheckBox visibleCheckBox = new JCheckBox(POSConstants.VISIBLE);

	public MenuGroupForm() {
		this(new MenuGroup());
	}

	public MenuGroupForm(MenuGroup group) {
		this(group, null);
	}

	/**
	 * The category is the one the group is made under (a MenuCategory picked in a combo box), or
	 * null.
	 */
	public MenuGroupForm(MenuGroup group, Object category) {
		setLayout(new MigLayout("fillx", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(new JLabel(POSConstants.NAME), "alignx trailing"); //$NON-NLS-1$
		add(nameField, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel(POSConstants.CATEGORY), "alignx trailing"); //$NON-NLS-1$
		add(categoryCombo, "growx, wrap"); //$NON-NLS-1$
		add(visibleCheckBox, "skip 1"); //$NON-NLS-1$
		visibleCheckBox.setSelected(true);

		List<MenuCategory> categories = MenuCategoryDAO.getInstance().findAll();
		// A null first entry lets a group have no category; choosing it makes updateModel set the
		// category to null.
		categories.add(0, null);
		categoryCombo.setModel(new ComboBoxModel<>(categories));
		// The preset category's id goes into the bean before setBean, so updateView selects it
		// like a stored category. Any other object, null included, leaves the group's own
		// category.
		if (category instanceof MenuCategory) {
			group.setMenuCategoryId(((MenuCategory) category).getId());
		}
		setBean(group);
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}
			MenuGroupDAO.getInstance().saveOrUpdate(getBean());
			return true;
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return false;
		}
	}

	@Override
	protected void updateView() {
		MenuGroup group = getBean();
		if (group == null) {
			return;
		}
		nameField.setText(group.getName());
		String categoryId = group.getMenuCategoryId();
		// Matches by id. A group with no category, or with an id not in the list, leaves the
		// selection as it was.
		for (int i = 0; i < categoryCombo.getItemCount(); i++) {
			MenuCategory category = categoryCombo.getItemAt(i);
			if (category != null && category.getId().equals(categoryId)) {
				categoryCombo.setSelectedIndex(i);
			}
		}
		// Only FALSE clears the box; null counts as visible.
		visibleCheckBox.setSelected(!Boolean.FALSE.equals(group.isVisible()));
	}

	@Override
	protected boolean updateModel() {
		String name = nameField.getText().trim();
		if (StringUtils.isEmpty(name)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.NAME_REQUIRED);
			return false;
		}
		MenuGroup group = getBean();
		// Runs before any setter, so if it throws, the group keeps its old values.
		GenericDAO.getInstance().checkIdOrNameExists(group.getId(), name, MenuGroup.class);
		group.setName(name);
		// The combo's current pick, the null entry included, replaces the group's category.
		MenuCategory category = (MenuCategory) categoryCombo.getSelectedItem();
		group.setMenuCategory(category);
		group.setVisible(visibleCheckBox.isSelected());
		return true;
	}

	@Override
	public String getDisplayText() {
		return getBean() != null && getBean().getId() != null ? Messages.getString("MenuGroupForm.edit") : Messages.getString("MenuGroupForm.new"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
