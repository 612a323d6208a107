package com.telvelix.customer;

import javax.swing.JTable;

import com.telvelix.model.Customer;

/**
 * The table of a customer picker (a CustomerListTableModel).
 */
public class CustomerTable extends JTable {
	private static final long serialVersionUID = 1L;

	/**
	 * The customer of the selected row, or null.
	 */
	public Customer getSelectedCustomer() {
		int row = getSelectedRow();
		if (row < 0) {
			return null;
		}
		// The view row is converted to the model row so that a sorted table still gives the right
		// customer. The model must be a CustomerListTableModel or the cast fails.
		return ((CustomerListTableModel) getModel()).getRowData(convertRowIndexToModel(row));
	}
}
