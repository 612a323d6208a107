package com.telvelix.report.model;

import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ListTableModel;

/**
 * The trial balance: each account (by name) with its debit and credit totals (credits shown as
 * positive figures).
 */
public class TrialBalanceReportModel extends ListTableModel<BalanceSheetLedgerEntryModel> {

	public TrialBalanceReportModel() {
		super(new String[] { "accountName", "debit", "credit" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BalanceSheetLedgerEntryModel row = rows.get(rowIndex);
		switch (columnIndex) {
			case 0:
				// The stored name comes first. Only when it is null is the account looked up, and
				// a missing account shows its id.
				if (row.getName() != null) {
					return row.getName();
				}
				ChartOfAccounts account = DataProvider.get().getObjectOf(ChartOfAccounts.class, row.getCoaId());
				return account == null ? row.getCoaId() : account.getName();
			case 1:
				return row.getDebitAmount();
			default:
				// Credits may be stored negative, so the absolute value shows -300 as 300. Debit
				// is shown as stored, and reads as 0 when null.
				return Math.abs(row.getCreditAmount());
		}
	}
}
