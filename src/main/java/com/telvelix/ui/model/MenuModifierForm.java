/*
 * Edits one modifier's name, price, sort order and enabled flag. updateView fills the fields from
 * the bean. updateModel checks the name against every stored modifier and writes the fields back.
 * save stores the bean through GenericDAO only when updateModel accepts it.
 */
package com.telvelix.ui.model;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * Edits and stores a modifier: its name (unique among modifiers), price, sort order on generated
 * pages, and whether it is offered.
 */
public class MenuModifierForm extends BeanEditor<MenuModifier> {
	private final FixedLengthTextField nameField = new FixedLengthTextField(120);
	private final DoubleTextField priceField = new DoubleTextField(10);
	private final IntegerTextField sortOrderField = new IntegerTextField(10);
	private final JCheckBox enableCheckBox = new JCheckBox(Messages.getString("MenuModifierForm.3")); //$NON-NLS-1$

	public MenuModifierForm(MenuModifier modifier) {
		JPanel formContainer = new JPanel(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		formContainer.add(new JLabel(POSConstants.NAME));
		formContainer.add(nameField, "grow,wrap"); //$NON-NLS-1$
		formContainer.add(new JLabel(POSConstants.PRICE));
		formContainer.add(priceField, "grow,wrap"); //$NON-NLS-1$
		formContainer.add(new JLabel(POSConstants.SORT_ORDER));
		formContainer.add(sortOrderField, "grow,wrap"); //$NON-NLS-1$
		formContainer.add(enableCheckBox, "skip 1"); //$NON-NLS-1$
		add(formContainer);
		setBean(modifier);
	}

	@Override
	public boolean save() {
		if (!updateModel()) {
			return false;
		}
		// Runs only after updateModel has accepted the fields and written them to the bean.
		GenericDAO.getInstance().performBatchSave(getBean());
		return true;
	}

	@Override
	protected void updateView() {
		MenuModifier modifier = getBean();
		nameField.setText(modifier.getName());
		// A null price is shown as 0.0 and a null sort order as an empty field.
		priceField.setText(String.valueOf(modifier.getPrice() == null ? 0.0 : modifier.getPrice()));
		sortOrderField.setText(modifier.getSortOrder() == null ? "" : String.valueOf(modifier.getSortOrder())); //$NON-NLS-1$
		// A null enable flag shows as checked; only an explicit false unchecks it.
		enableCheckBox.setSelected(!Boolean.FALSE.equals(modifier.isEnable()));
	}

	/** A modifier needs a name no other modifier has (case ignored). */
	@Override
	protected boolean updateModel() {
		String name = nameField.getText().trim();
		if (StringUtils.isBlank(name)) {
			POSMessageDialog.showError(this, Messages.getString("MenuModifierForm.0")); //$NON-NLS-1$
			return false;
		}
		MenuModifier modifier = getBean();
		// Every stored modifier is loaded to compare names. For a new modifier the id is null, so
		// any case-insensitive match, e.g. "Cheese" against "cheese", is a duplicate.
		for (MenuModifier other : MenuModifierDAO.getInstance().findAll()) {
			if (name.equalsIgnoreCase(other.getName()) && !other.getId().equals(modifier.getId())) {
				POSMessageDialog.showError(this, Messages.getString("MenuModifierForm.1")); //$NON-NLS-1$
				return false;
			}
		}
		modifier.setName(name);
		modifier.setPrice(priceField.getDouble());
		// A blank sort order is stored as null rather than 0.
		modifier.setSortOrder(StringUtils.isBlank(sortOrderField.getText()) ? null : sortOrderField.getInteger());
		modifier.setEnable(enableCheckBox.isSelected());
		return true;
	}

	@Override
	public String getDisplayText() {
		return Messages.getString("MenuModifierForm.2"); //$NON-NLS-1$
	}
}
