/*
 * Edits a MenuPage in a Swing form: its category and group, name, sort order, grid columns and
 * rows, and button width and height. The constructor builds the components, hands the page to
 * setBean and then fills the category combo from MenuCategoryDAO. updateModel runs the checks in a
 * fixed order, stops at the first failure with an error dialog, and only then writes the values
 * into the page; save wraps it and reports exceptions. Compact mode hides name and sort order,
 * skips the category, group and name checks, and stores a fixed name. Closing the category popup
 * refills the group combo.
 */
package com.telvelix.ui.model;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuPage;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.MenuItemUtil;
import com.telvelix.util.POSUtil;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

import validation.ValidationCombobox;

public class MenuPageForm extends BeanEditor implements ValidationCombobox.PopupMenuListener {
	private ValidationCombobox categoryCombo;
	private ValidationCombobox groupCombo;

	private JButton addCategoryButton = new JButton("+"); //$NON-NLS-1$
	private JButton addGroupButton = new JButton("+"); //$NON-NLS-1$

	private FixedLengthTextField nameField;
	private IntegerTextField sortOrderField;
	private IntegerTextField colsField;
	private IntegerTextField rowsField;
	private IntegerTextField buttonWidthField;
	private IntegerTextField buttonHeightField;

	private JCheckBox flexibleSizeCheckBox;

	/**
	 * Set once in the constructor before buildLayout, which reads it to hide fields; updateModel
	 * reads it again to relax checks.
	 */
	private boolean compactMode;

	public MenuPageForm() {
		// Starts from an empty page in full mode.
		this(new MenuPage(), false);
	}

	public MenuPageForm(MenuPage menuPage, boolean compactMode) {
		this.compactMode = compactMode;
		buildLayout();
		setBean(menuPage);
		// Must follow buildLayout, because categoryCombo only exists once buildLayout has run.
		loadCategories();
	}

	private void buildLayout() {
		JPanel formContainer = new JPanel(new MigLayout());
		// Only the category combo gets this form as popup listener, so closing its popup calls
		// popupMenuHide and refreshes the groups.
		categoryCombo = new ValidationCombobox(this);
		groupCombo = new ValidationCombobox();
		addCategoryButton.addActionListener(e -> {
			// The selection is compared by reference after the add dialog, so groups are
			// repopulated only when a new category actually became selected; a cancelled dialog
			// leaves the same object and the group list untouched.
			final Object temp = categoryCombo.getSelectedItem();
			MenuItemUtil.doAddNewCategory(categoryCombo);
			if (temp != categoryCombo.getSelectedItem()) {
				MenuItemUtil.populateGroup(categoryCombo, groupCombo);
			}
		});
		addGroupButton.addActionListener(e -> MenuItemUtil.doCreateNewGroup(categoryCombo, groupCombo));

		nameField = new FixedLengthTextField();
		sortOrderField = new IntegerTextField(10);
		colsField = new IntegerTextField(10);
		rowsField = new IntegerTextField(10);
		buttonWidthField = new IntegerTextField(6);
		buttonHeightField = new IntegerTextField(6);
		// A new page starts with a 4 by 4 grid in the fields.
		colsField.setText("4"); //$NON-NLS-1$
		rowsField.setText("4"); //$NON-NLS-1$

		int size = PosUIManager.getSize(350);
		formContainer.add(new JLabel(POSConstants.CATEGORY));
		// The width is scaled through PosUIManager and fixed with "!", and "split 2" puts the "+"
		// button in the same cell as the combo.
		formContainer.add(categoryCombo, "split 2, w " + size + "!"); //$NON-NLS-1$ //$NON-NLS-2$
		formContainer.add(addCategoryButton, "wrap"); //$NON-NLS-1$

		formContainer.add(new JLabel(POSConstants.GROUP));
		formContainer.add(groupCombo, "split 2, w " + size + "!"); //$NON-NLS-1$ //$NON-NLS-2$
		formContainer.add(addGroupButton, "wrap"); //$NON-NLS-1$

		final JLabel nameLabel = new JLabel(POSConstants.NAME);
		formContainer.add(nameLabel);
		formContainer.add(nameField, "grow,wrap"); //$NON-NLS-1$

		final JLabel sortOrderLabel = new JLabel(POSConstants.SORT_ORDER);
		formContainer.add(sortOrderLabel);
		formContainer.add(sortOrderField, "grow,wrap"); //$NON-NLS-1$

		formContainer.add(new JLabel(Messages.getString("MenuPageForm.4"))); //$NON-NLS-1$
		formContainer.add(colsField, "grow,wrap"); //$NON-NLS-1$
		
		formContainer.add(new JLabel(Messages.getString("MenuPageForm.6"))); //$NON-NLS-1$
		// No wrap here; the following labels start their own rows with "newline" instead.
		formContainer.add(rowsField, "grow");  //$NON-NLS-1$
		
		formContainer.add(new JLabel(Messages.getString("MenuPageForm.8")), "newline"); //$NON-NLS-1$ //$NON-NLS-2$
		formContainer.add(buttonWidthField, "grow");  //$NON-NLS-1$
		
		formContainer.add(new JLabel(Messages.getString("MenuPageForm.11")), "newline"); //$NON-NLS-1$ //$NON-NLS-2$
		formContainer.add(buttonHeightField, "grow");  //$NON-NLS-1$
		flexibleSizeCheckBox = new JCheckBox(Messages.getString("MenuPageForm.14")); //$NON-NLS-1$
		// "skip 1" leaves the label column empty so the checkbox lines up under the fields.
		formContainer.add(flexibleSizeCheckBox, "skip 1,newline,grow"); //$NON-NLS-1$
		// The components are removed after being added, so the fields still exist and can be
		// written and read; button width and height default to 100 here.
		if (compactMode) {
			formContainer.remove(nameLabel);
			formContainer.remove(nameField);
			formContainer.remove(sortOrderLabel);
			formContainer.remove(sortOrderField);
			buttonHeightField.setText("100");//$NON-NLS-1$
			buttonWidthField.setText("100"); //$NON-NLS-1$
		}
		add(formContainer);
	}

	@Override
	public boolean save() {
		try {
			// Only writes into the bean; any exception from the checks is shown in an error dialog
			// and reported as false.
			boolean isValid = updateModel();
			if (!isValid)
				return false;
				return true;
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
			return false;
		}
	}

	@Override
	protected void updateView() {
		MenuPage menuPage = (MenuPage) getBean();
		nameField.setText(menuPage.getName());
		sortOrderField.setText(String.valueOf(menuPage.getSortOrder()));
		colsField.setText(String.valueOf(menuPage.getCols()));
		rowsField.setText(String.valueOf(menuPage.getRows()));
		flexibleSizeCheckBox.setSelected(menuPage.isFlixibleButtonSize());
		buttonWidthField.setText(String.valueOf(menuPage.getButtonWidth()));
		buttonHeightField.setText(String.valueOf(menuPage.getButtonHeight()));
	}

	@Override
	protected boolean updateModel() {
		MenuPage menuPage = (MenuPage) getBean();
		ComboBoxEditor ce = categoryCombo.getEditor();
		// While the combo editor still has focus, typed text may not yet be the selected item; the
		// synthetic ActionEvent makes JComboBox take the editor text as its selection before it is
		// read below.
		if (ce.getEditorComponent().hasFocus()) {
			ActionEvent evt = new ActionEvent(ce, 0, "", EventQueue.getMostRecentEventTime(), 0); //$NON-NLS-1$
			categoryCombo.actionPerformed(evt);
		}
		ce = groupCombo.getEditor();
		if (ce.getEditorComponent().hasFocus()) {
			ActionEvent evt = new ActionEvent(ce, 0, "", EventQueue.getMostRecentEventTime(), 0); //$NON-NLS-1$
			groupCombo.actionPerformed(evt);
		}
		// Null or blank-string selections are rejected only in full mode. Category and group are
		// never written to the page here; callers read them through getSelectedCategory and
		// getSelectedGroup.
		Object categoryObj = categoryCombo.getSelectedItem();
		if ((categoryObj == null || (categoryObj instanceof String && StringUtils.isBlank((String) categoryObj))) && !compactMode) {
			POSMessageDialog.showError(this, Messages.getString("MenuPageForm.1")); //$NON-NLS-1$
			categoryCombo.requestFocus();
			return false;
		}
		// The same variable is reused to hold the group selection.
		categoryObj = groupCombo.getSelectedItem();
		if ((categoryObj == null || (categoryObj instanceof String && StringUtils.isBlank((String) categoryObj))) && !compactMode) {
			POSMessageDialog.showError(this, Messages.getString("MenuPageForm.2")); //$NON-NLS-1$
			groupCombo.requestFocus();
			return false;
		}
		String name = nameField.getText();
		if (POSUtil.isBlankOrNull(name) && !compactMode) {
			POSMessageDialog.showError(this, POSConstants.NAME_REQUIRED);
			return false;
		}
		// Columns and rows must each lie in 1..50; for example 0 or 51 is rejected with a dialog.
		int cols = colsField.getInteger();
		if (cols < 1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ColSizeGreaterThanZero")); //$NON-NLS-1$
			return false;
		}
		if (cols > 50) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ColSizeLessThanHundred")); //$NON-NLS-1$
			return false;
		}
		int rows = rowsField.getInteger();
		if (rows < 1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("RowsSizeGreaterThanZero")); //$NON-NLS-1$
			return false;
		}
		if (rows > 50) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("RowsSizeLessThanHundred")); //$NON-NLS-1$
			return false;
		}
		// The 30..300 limits on width and height apply only when the flexible-size box is
		// unchecked; with it checked a width of 10 is accepted and stored.
		int buttonWidth = buttonWidthField.getInteger();
		boolean flixibleButtonSize = flexibleSizeCheckBox.isSelected();
		if (buttonWidth < 30 && !flixibleButtonSize) {
			POSMessageDialog.showError(this, Messages.getString("MenuPageForm.18")); //$NON-NLS-1$
			return false;
		}
		if (buttonWidth > 300 && !flixibleButtonSize) {
			POSMessageDialog.showError(this, Messages.getString("ButtonWidthLessThan300")); //$NON-NLS-1$
			return false;
		}
		int buttonHeight = buttonHeightField.getInteger();
		if (buttonHeight < 30 && !flixibleButtonSize) {
			POSMessageDialog.showError(this, Messages.getString("MenuPageForm.19")); //$NON-NLS-1$
			return false;
		}
		if (buttonHeight > 300 && !flixibleButtonSize) {
			POSMessageDialog.showError(this, Messages.getString("ButtonHeightLessThan300")); //$NON-NLS-1$
			return false;
		}
		// Compact mode leaves sort order unchanged and replaces the name with a fixed localized
		// string.
		if (!compactMode) {
			menuPage.setName(name.trim());
			menuPage.setSortOrder(sortOrderField.getInteger());
		}
		else {
			menuPage.setName(Messages.getString("MenuPageForm.0")); //$NON-NLS-1$
		}
		// These setters are reached only after every check has passed, so a failed check leaves
		// the page unchanged.
		menuPage.setCols(cols);
		menuPage.setRows(rows);
		menuPage.setFlixibleButtonSize(flixibleButtonSize);
		menuPage.setButtonWidth(buttonWidth);
		menuPage.setButtonHeight(buttonHeight);
		return true;
	}

	@Override
	public String getDisplayText() {
		// A null id picks one title, any other id picks the other.
		if (((MenuPage) getBean()).getId() == null) {
			return Messages.getString("MenuPageForm.21"); //$NON-NLS-1$
		}
		return Messages.getString("MenuPageForm.22"); //$NON-NLS-1$
	}

	private void loadCategories() {
		List<Object> categories = new ArrayList<>();
		// The leading null entry gives the combo an empty first choice; DAO results are appended
		// only when the list is non-null and non-empty.
		categories.add(null);
		List<MenuCategory> readAll = MenuCategoryDAO.getInstance().findAll();
		if (readAll != null && readAll.size() > 0) {
			categories.addAll(readAll);
		}
		categoryCombo.setDataModel(categories);
		// Both combos are editable, so a user can type a name that is not in the list.
		categoryCombo.setEditable(true);
		groupCombo.setEditable(true);
	}

	public void doSelectCategoryAndGroup(MenuCategory category, MenuGroup group) {
		categoryCombo.setSelectedItem(category);
		// The group list is filled for the chosen category before the group is selected, so that
		// the group can be found in the model.
		MenuItemUtil.populateGroup(categoryCombo, groupCombo);
		groupCombo.setSelectedItem(group);
	}

	public void setCategoryAndGroupEnable(boolean enable) {
		categoryCombo.setEnabled(enable);
		groupCombo.setEnabled(enable);
	}

	public MenuCategory getSelectedCategory() {
		Object cat = categoryCombo.getSelectedItem();
		// Typed text comes back as a new MenuCategory with a null id; otherwise the selection is
		// cast, and it is null when nothing is selected.
		if (cat instanceof String) {
			return new MenuCategory(null, (String) cat);
		}
		return (MenuCategory) cat;

	}

	public MenuGroup getSelectedGroup() {
		Object group = groupCombo.getSelectedItem();
		// Same rule as for category: typed text becomes a MenuGroup with a null id.
		if (group instanceof String) {
			return new MenuGroup(null, (String) group);
		}
		return (MenuGroup) group;
	}

	@Override
	public void popupMenuHide() {
		// Runs each time the category popup closes, so the groups follow whichever category was
		// picked.
		MenuItemUtil.populateGroup(categoryCombo, groupCombo);
	}

}
