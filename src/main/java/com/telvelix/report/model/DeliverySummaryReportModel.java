package com.telvelix.report.model;

import com.telvelix.report.DeliverySummaryReportData;
import com.telvelix.swing.ListTableModel;

/**
 * The delivery summary's rows, one delivered ticket item each under its ticket and driver; the
 * column names are the fields of the template delivery_summary_report.
 */
public class DeliverySummaryReportModel extends ListTableModel<DeliverySummaryReportData> {

	public DeliverySummaryReportModel() {
		super(new String[] { "ticketId", "driverName", "itemName", "subtotal", "discount", "tax", "total" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		DeliverySummaryReportData data = getRowData(rowIndex);
		// The case order must follow the column names in the constructor. Column 1, "driverName",
		// is filled from the employee name.
		switch (columnIndex) {
			case 0:
				return data.getTicketId();
			case 1:
				return data.getEmployeeName();
			case 2:
				return data.getTicketItemName();
			case 3:
				return data.getSubTotalAmount();
			case 4:
				return data.getDiscount();
			case 5:
				// The tax column shows the adjusted tax amount.
				return data.getAdjustedTaxAmount();
			// Index 6 and any higher index yield the total.
			default:
				return data.getTotalAmount();
		}
	}
}
