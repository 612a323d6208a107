package com.telvelix.report.model;

import com.telvelix.swing.ListTableModel;

/**
 * One section of the balance sheet (assets, liabilities or equity): group, account and amount.
 */
public class BalanceSheetReportModel extends ListTableModel<BalanceSheetLedgerEntryModel> {

	public BalanceSheetReportModel() {
		super(new String[] { "groupName", "accountName", "amount" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BalanceSheetLedgerEntryModel row = rows.get(rowIndex);
		// A null row yields an empty cell rather than an exception.
		if (row == null) {
			return null;
		}
		switch (columnIndex) {
			case 0:
				return row.getGroupName();
			case 1:
				return row.getName();
			// Any column past 1 shows the amount, which reads as 0 when it is missing.
			default:
				return row.getAmount();
		}
	}
}
