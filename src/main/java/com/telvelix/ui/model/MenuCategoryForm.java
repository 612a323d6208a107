/*
 * Binds a MenuCategory to a name field, a sort order field and a visible box. save runs
 * updateModel, which checks the name and copies the fields into the bean, then stores the bean
 * through MenuCategoryDAO. A PosException from either step is shown as an error, and save returns
 * false.
 */
package com.telvelix.ui.model;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Adds or edits a menu category: its name (unique), sort order and whether the order screen shows
 * it.
 */
public class MenuCategoryForm extends BeanEditor<MenuCategory> {
	private final FixedLengthTextField nameField = new FixedLengthTextField(60);
	private final IntegerTextField sortOrderField = new IntegerTextField(5);
	private final JCheckBox visibleCheckBox = new JCheckBox(POSConstants.VISIBLE);

	public MenuCategoryForm() {
		this(new MenuCategory());
	}

	public MenuCategoryForm(MenuCategory category) {
		setLayout(new MigLayout("fillx", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(new JLabel(POSConstants.NAME), "alignx trailing"); //$NON-NLS-1$
		add(nameField, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel(POSConstants.SORT_ORDER), "alignx trailing"); //$NON-NLS-1$
		add(sortOrderField, "wrap"); //$NON-NLS-1$
		add(visibleCheckBox, "skip 1"); //$NON-NLS-1$
		// Checked by default, so a new category is visible unless the box is cleared.
		visibleCheckBox.setSelected(true);
		setBean(category);
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}
			MenuCategoryDAO.getInstance().saveOrUpdate(getBean());
			return true;
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return false;
		}
	}

	@Override
	protected void updateView() {
		MenuCategory category = getBean();
		// A category without an id is new, so the form keeps its empty fields and checked box
		// instead of reading the blank bean.
		if (category == null || category.getId() == null) {
			return;
		}
		nameField.setText(category.getName());
		sortOrderField.setText(category.getSortOrder() == null ? "" : String.valueOf(category.getSortOrder())); //$NON-NLS-1$
		// Only FALSE clears the box; a null flag counts as visible.
		visibleCheckBox.setSelected(!Boolean.FALSE.equals(category.isVisible()));
	}

	@Override
	protected boolean updateModel() {
		String name = nameField.getText().trim();
		if (StringUtils.isEmpty(name)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.NAME_REQUIRED);
			return false;
		}
		MenuCategory category = getBean();
		// Runs before any setter, so if it throws, the bean keeps its old values.
		GenericDAO.getInstance().checkIdOrNameExists(category.getId(), name, MenuCategory.class);
		category.setName(name);
		category.setSortOrder(sortOrderField.getInteger());
		category.setVisible(visibleCheckBox.isSelected());
		return true;
	}

	@Override
	public String getDisplayText() {
		// The title depends on whether the bean has an id: edit when it has one, new when it does
		// not.
		return getBean() != null && getBean().getId() != null ? Messages.getString("MenuCategoryForm.edit") : Messages.getString("MenuCategoryForm.new"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
