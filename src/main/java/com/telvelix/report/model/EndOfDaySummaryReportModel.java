package com.telvelix.report.model;

import com.telvelix.report.EndOfDayReportData;
import com.telvelix.swing.ListTableModel;

/**
 * The end-of-day summary's rows, one ticket each; the column names are the fields of the template
 * end_of_day_summary_report.
 */
public class EndOfDaySummaryReportModel extends ListTableModel<EndOfDayReportData> {
	/**
	 * getValueAt maps each index to a getter. Adding or moving a name means changing the switch in
	 * the same way.
	 */
	private static final String[] COLUMNS = { "ticketId", "member", "ticketAmount", "discount", "serviceCharge", "tips", "tax", "total", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"refund", "memberCharge", "creditCard", "cash", "others" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	public EndOfDaySummaryReportModel() {
		super(COLUMNS);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		EndOfDayReportData data = getRowData(rowIndex);
		switch (columnIndex) {
			case 0:
				return data.getTicketId();
			case 1:
				return data.getCustomerNameWithId();
			// The "ticketAmount" column shows the net amount, and "tips" (case 5) shows the
			// gratuity.
			case 2:
				return data.getNetAmount();
			case 3:
				return data.getDiscount();
			case 4:
				return data.getServiceCharge();
			case 5:
				return data.getGratuityAmount();
			case 6:
				return data.getTaxAmount();
			case 7:
				return data.getTotalAmount();
			case 8:
				return data.getRefundPaymentCredit();
			case 9:
				return data.getMemberCharge();
			case 10:
				return data.getCreditCardPaymentCredit();
			case 11:
				return data.getCashPayment();
			// Covers index 12 ("others") and any index past it.
			default:
				return data.getOthersPayment();
		}
	}
}
