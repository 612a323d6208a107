/*
 * Maps cash drawer detail rows to time, recipient name and amount for a payout report.
 */
package com.telvelix.report.model;

import com.telvelix.services.report.CashDrawerDetailReport;

public class RecipientPayoutReportModel extends CashDrawerDetailReportModel {
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CashDrawerDetailReport transction = rows.get(rowIndex);

		// Only indices 0–2 are mapped; any other index returns null.
		switch (columnIndex) {
			case 0:
				return transction.getTransTimeDisplay();

			case 1:
				return transction.getRecepientName();

			case 2:
				return transction.getTransactionAmount();

			default:
				break;
		}
		return null;
	}
	
}
