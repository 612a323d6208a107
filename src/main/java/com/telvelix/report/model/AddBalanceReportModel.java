/*
 * Maps cash drawer detail rows to columns for an add-balance report.
 */
package com.telvelix.report.model;

import com.telvelix.services.report.CashDrawerDetailReport;

public class AddBalanceReportModel extends CashDrawerDetailReportModel {
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CashDrawerDetailReport transction = rows.get(rowIndex);

		// Indices 0, 1, 2 and 4 are mapped; index 3 falls through to null like any unlisted index.
		switch (columnIndex) {
			case 0:
				return transction.getTransTimeDisplay();

			case 1:
				return transction.getDepositFromName();

			case 2:
				return transction.getTransactionAmount();

			case 4:
				return transction.getPaymentType();

			default:
				break;
		}
		return null;
	}
	
}
