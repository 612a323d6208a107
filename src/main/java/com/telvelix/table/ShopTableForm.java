/*
 * Binds a ShopTable to three fields: number, name and capacity. updateView copies the table into
 * them, updateModel checks them and copies them back, and save runs updateModel and then stores
 * the table through ShopTableDAO. The number is the table's id, so it can be typed only while the
 * table has none; once it is set, later saves leave it alone.
 */
package com.telvelix.table;

import javax.swing.JLabel;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.ShopTable;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * Editor of a shop table: its number (the table's id, given once), name and capacity.
 */
public class ShopTableForm extends BeanEditor<ShopTable> {
	private static final long serialVersionUID = 1L;

	private final IntegerTextField numberField = new IntegerTextField(6);
	private final POSTextField nameField = new POSTextField(20);
	private final IntegerTextField capacityField = new IntegerTextField(6);

	public ShopTableForm(ShopTable table, boolean readOnly) {
		setLayout(new MigLayout());
		add(new JLabel(Messages.getString("ShopTableForm.0"))); //$NON-NLS-1$
		add(numberField, "wrap"); //$NON-NLS-1$
		add(new JLabel(POSConstants.NAME));
		add(nameField, "wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("ShopTableForm.1"))); //$NON-NLS-1$
		add(capacityField, "wrap"); //$NON-NLS-1$
		setFieldsEnable(!readOnly);
		setBean(table);
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		numberField.setEnabled(enable && (getBean() == null || getBean().getId() == null));
		nameField.setEnabled(enable);
		capacityField.setEnabled(enable);
	}

	@Override
	protected void updateView() {
		ShopTable table = getBean();
		numberField.setText(table.getId() == null ? "" : String.valueOf(table.getId())); //$NON-NLS-1$
		// Repeats the id check of setFieldsEnable, which the constructor calls before setBean, so
		// a stored table's number stays disabled.
		numberField.setEnabled(numberField.isEnabled() && table.getId() == null);
		nameField.setText(table.getName());
		capacityField.setText(table.getCapacity() == null ? "" : String.valueOf(table.getCapacity())); //$NON-NLS-1$
	}

	/**
	 * A new table needs a number no other table has.
	 */
	@Override
	protected boolean updateModel() {
		ShopTable table = getBean();
		if (table.getId() == null) {
			if (StringUtils.isBlank(numberField.getText())) {
				POSMessageDialog.showError(this, Messages.getString("ShopTableForm.2")); //$NON-NLS-1$
				return false;
			}
			int number = numberField.getInteger();
			// A number is unique only if the DAO finds no table with it; a table already holding
			// it stops the save.
			if (ShopTableDAO.getInstance().get(number) != null) {
				POSMessageDialog.showError(this, Messages.getString("ShopTableForm.3") + " " + number); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
			table.setId(number);
		}
		table.setName(nameField.getText());
		// A blank capacity is stored as 0.
		table.setCapacity(StringUtils.isBlank(capacityField.getText()) ? 0 : capacityField.getInteger());
		return true;
	}

	@Override
	public boolean save() {
		// The id is kept from before updateModel so that a failed save puts back the id
		// updateModel may have assigned. A new table is then again without one, and its number is
		// checked anew on the next save.
		Integer id = getBean().getId();
		if (!updateModel()) {
			return false;
		}
		try {
			ShopTableDAO.getInstance().saveOrUpdate(getBean());
			return true;
		} catch (Exception e) {
			getBean().setId(id);
			POSMessageDialog.showError(this, e.getMessage(), e);
			return false;
		}
	}

	@Override
	public String getDisplayText() {
		return Messages.getString("ShopTableForm.4"); //$NON-NLS-1$
	}
}
