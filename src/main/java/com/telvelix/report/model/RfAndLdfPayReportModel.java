/*
 * Maps cash drawer detail rows to six columns for a payment report: time, ticket id, amount,
 * invoice date, payment type and customer name.
 */
package com.telvelix.report.model;

import com.telvelix.services.report.CashDrawerDetailReport;

public class RfAndLdfPayReportModel extends CashDrawerDetailReportModel {
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CashDrawerDetailReport detailReport = rows.get(rowIndex);

		// Indices 0–5 are mapped in that order; any other index returns null.
		switch (columnIndex) {
			case 0:
				return detailReport.getTransTimeDisplay();

			case 1:
				return detailReport.getTicketId();

			case 2:
				return detailReport.getTransactionAmount();

			case 3:
				return detailReport.getInvoiceDate();

			case 4:
				return detailReport.getPaymentType();

			case 5:
				return detailReport.getCustomerName();

			default:
				break;
		}
		return null;
	}

}
