package com.telvelix.report.model;

import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.ListTableModel;

/**
 * The general ledger: each entry with its account, date, reference, description and its amount
 * in the debit or the credit column by its direction.
 */
public class LedgerEntryReportModel extends ListTableModel<LedgerEntry> {

	public LedgerEntryReportModel() {
		super(new String[] { "account", "date", "refNo", "description", "debit", "credit" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		LedgerEntry entry = rows.get(rowIndex);
		double amount = entry.getAmount() == null ? 0 : entry.getAmount();
		// A null direction counts as debit, and zero or negative goes to credit. For example, 100
		// with direction -1 shows 0.0 debit and 100 credit.
		boolean debit = entry.getDirection() == null || entry.getDirection() > 0;
		switch (columnIndex) {
			case 0:
				// The account is looked up each time the cell is read. An unknown account shows
				// its id.
				ChartOfAccounts account = DataProvider.get().getObjectOf(ChartOfAccounts.class, entry.getAccountId());
				return account == null ? entry.getAccountId() : account.getName();
			case 1:
				return DateUtil.formatDateAsString(entry.getCreateDate());
			case 2:
				// The ticket id when there is one, otherwise the transaction id.
				return entry.getTicketId() != null ? entry.getTicketId() : entry.getTransactionId();
			case 3:
				return entry.getDescription();
			case 4:
				return debit ? amount : 0.0;
			default:
				return debit ? 0.0 : amount;
		}
	}
}
