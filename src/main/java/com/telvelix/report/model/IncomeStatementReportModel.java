package com.telvelix.report.model;

import com.telvelix.swing.ListTableModel;
import com.telvelix.util.NumberUtil;

/**
 * The operating expense lines of the income statement: the account and its amount, its sign
 * flipped as the statement's totals are.
 */
public class IncomeStatementReportModel extends ListTableModel<BalanceSheetLedgerEntryModel> {

	public IncomeStatementReportModel() {
		super(new String[] { "accountName", "amount" }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BalanceSheetLedgerEntryModel row = rows.get(rowIndex);
		// The amount is negated and then formatted, so the cell holds formatted text: a net amount
		// of -250 shows as 250.
		return columnIndex == 0 ? row.getName() : NumberUtil.formatToAccountingAmount(row.getAmount() * -1);
	}
}
