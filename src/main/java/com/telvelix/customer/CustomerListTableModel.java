/*
 * Table model for paged customer lists, with four columns: name, mobile number, email and zip
 * code. Rows come from the constructor's list or from PaginatedTableModel's own paging.
 */
package com.telvelix.customer;

import java.util.List;

import com.telvelix.Messages;
import com.telvelix.model.Customer;
import com.telvelix.swing.PaginatedTableModel;

/**
 * Customers by page, as the customer pickers list them: name, phone, email, zip code.
 */
public class CustomerListTableModel extends PaginatedTableModel<Customer> {
	private static final long serialVersionUID = 1L;

	/**
	 * The order of these headers must match the column indexes in getValueAt: 0 name, 1 mobile, 2
	 * email, 3 zip code.
	 */
	private static final String[] COLUMNS = { Messages.getString("CustomerListTableModel.0"), Messages.getString("CustomerListTableModel.1"), //$NON-NLS-1$ //$NON-NLS-2$
			Messages.getString("CustomerListTableModel.2"), Messages.getString("CustomerListTableModel.3") }; //$NON-NLS-1$ //$NON-NLS-2$

	public CustomerListTableModel() {
		super(COLUMNS);
	}

	public CustomerListTableModel(List<Customer> customers) {
		super(COLUMNS);
		setRows(customers);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Customer customer = getRowData(rowIndex);
		switch (columnIndex) {
		case 0:
			return customer.getName();
		case 1:
			return customer.getMobileNo();
		case 2:
			return customer.getEmail();
		case 3:
			return customer.getZipCode();
		// Any index past the four columns yields null.
		default:
			return null;
		}
	}
}
