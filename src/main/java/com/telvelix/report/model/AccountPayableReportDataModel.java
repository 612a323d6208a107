/*
 * Presents purchase orders as rows of a seven-column accounts-payable table, with each column
 * index mapped to one order getter.
 */
package com.telvelix.report.model;

import com.telvelix.model.PurchaseOrder;
import com.telvelix.swing.ListTableModel;

public class AccountPayableReportDataModel extends ListTableModel<PurchaseOrder> {

	public AccountPayableReportDataModel() {
		// Indices 0–6 in getValueAt follow this name order; any other index returns null.
		setColumnNames(new String[] { "poId", "date", "vendor", "project", "total", "paid", "due" });
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		PurchaseOrder data = rows.get(rowIndex);

		switch (columnIndex) {
			case 0:
				return data.getOrderId();

			case 1:
				return data.getCreatedDateAsString();

			case 2:
				return data.getVendorDisplay();
				
			case 3: 
				return data.getProjectNameDisplay();

			case 4:
				return data.getTotalAmount();

			case 5:
				return data.getPaidAmount();
			
			case 6:
				return data.getDueAmount();

			default:
				break;
		}
		return null;
	}
}
