/*
 * Lays out a label and field for each page setting. updateView copies the page's values into the
 * fields. save runs updateModel, which checks the name and the grid size before it writes
 * anything. Only when both checks pass are the fields written back into the page, so a rejected
 * entry leaves the page as it was.
 */
package com.telvelix.bo.ui.modifierdesigner;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a modifier page's name, sort order, grid (columns, rows) and button size, as MenuPageForm
 * does for a menu page. Only the page is changed; the designer's owner stores it.
 */
public class ModifierPageForm extends BeanEditor<MenuItemModifierPage> {
	private final FixedLengthTextField nameField = new FixedLengthTextField(120);
	private final IntegerTextField sortOrderField = new IntegerTextField(10);
	private final IntegerTextField colsField = new IntegerTextField(10);
	private final IntegerTextField rowsField = new IntegerTextField(10);
	private final IntegerTextField buttonWidthField = new IntegerTextField(6);
	private final IntegerTextField buttonHeightField = new IntegerTextField(6);
	private final JCheckBox flexibleSizeCheckBox = new JCheckBox(Messages.getString("MenuPageForm.14")); //$NON-NLS-1$

	public ModifierPageForm(MenuItemModifierPage page) {
		JPanel formContainer = new JPanel(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		formContainer.add(new JLabel(POSConstants.NAME));
		formContainer.add(nameField, "grow,wrap"); //$NON-NLS-1$
		formContainer.add(new JLabel(POSConstants.SORT_ORDER));
		formContainer.add(sortOrderField, "grow,wrap"); //$NON-NLS-1$
		formContainer.add(new JLabel(Messages.getString("MenuPageForm.4"))); //$NON-NLS-1$
		formContainer.add(colsField, "grow,wrap"); //$NON-NLS-1$
		formContainer.add(new JLabel(Messages.getString("MenuPageForm.6"))); //$NON-NLS-1$
		formContainer.add(rowsField, "grow,wrap"); //$NON-NLS-1$
		formContainer.add(new JLabel(Messages.getString("MenuPageForm.8"))); //$NON-NLS-1$
		formContainer.add(buttonWidthField, "grow,wrap"); //$NON-NLS-1$
		formContainer.add(new JLabel(Messages.getString("MenuPageForm.11"))); //$NON-NLS-1$
		formContainer.add(buttonHeightField, "grow,wrap"); //$NON-NLS-1$
		// skip 1 leaves the label column empty, so the check box lines up under the fields.
		formContainer.add(flexibleSizeCheckBox, "skip 1"); //$NON-NLS-1$
		add(formContainer);
		setBean(page);
	}

	@Override
	public boolean save() {
		// Returns false and leaves the page unchanged when a check fails.
		return updateModel();
	}

	@Override
	protected void updateView() {
		MenuItemModifierPage page = getBean();
		nameField.setText(page.getName());
		// A page with no sort order shows 0.
		sortOrderField.setText(String.valueOf(page.getSortOrder() == null ? 0 : page.getSortOrder()));
		colsField.setText(String.valueOf(page.getCols()));
		rowsField.setText(String.valueOf(page.getRows()));
		buttonWidthField.setText(String.valueOf(page.getButtonWidth()));
		buttonHeightField.setText(String.valueOf(page.getButtonHeight()));
		flexibleSizeCheckBox.setSelected(page.isFlixibleButtonSize());
	}

	/** A page needs a name and at least one column and one row. */
	@Override
	protected boolean updateModel() {
		// isBlank also rejects a name made only of spaces.
		if (StringUtils.isBlank(nameField.getText())) {
			POSMessageDialog.showError(this, Messages.getString("ModifierPageForm.1")); //$NON-NLS-1$
			return false;
		}
		// Zero or negative columns or rows are refused. For example, 3 columns with 0 rows shows
		// the error and returns false before any setter runs.
		if (colsField.getInteger() <= 0 || rowsField.getInteger() <= 0) {
			POSMessageDialog.showError(this, Messages.getString("ModifierPageForm.2")); //$NON-NLS-1$
			return false;
		}
		MenuItemModifierPage page = getBean();
		// The name is stored trimmed, so " Drinks " becomes "Drinks".
		page.setName(nameField.getText().trim());
		page.setSortOrder(sortOrderField.getInteger());
		page.setCols(colsField.getInteger());
		page.setRows(rowsField.getInteger());
		// Button width and height are not checked; they are written as they are read.
		page.setButtonWidth(buttonWidthField.getInteger());
		page.setButtonHeight(buttonHeightField.getInteger());
		page.setFlixibleButtonSize(flexibleSizeCheckBox.isSelected());
		return true;
	}

	@Override
	public String getDisplayText() {
		// The title the editor shows for this form.
		return Messages.getString("ModifierPageForm.0"); //$NON-NLS-1$
	}
}
