/*
 * Maps cash drawer detail rows to columns for a voided-payment report, taking the ticket id and
 * the voiding user's name from each row.
 */
package com.telvelix.report.model;

import com.telvelix.services.report.CashDrawerDetailReport;

public class VoidPaymentReportModel extends CashDrawerDetailReportModel {
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CashDrawerDetailReport transction = rows.get(rowIndex);

		switch (columnIndex) {
			case 0:
				return transction.getTransTimeDisplay();

			case 1:
				// A row without a ticket yields null in the ticket column instead of failing on
				// getId.
				if (transction.getTicket() == null) {
					return null;
				}
				return transction.getTicket().getId();

			case 2:
				return transction.getTransactionAmount();

			case 3:
				return transction.getInvoiceDate();

			case 4:
				return transction.getPaymentType();

			// Index 5 is not listed, so it returns null, as does any index above 6.
			case 6:
				return transction.getVoidedByUserName();

			default:
				break;
		}
		return null;
	}
	
}
