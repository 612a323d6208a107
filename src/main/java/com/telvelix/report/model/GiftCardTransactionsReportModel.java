package com.telvelix.report.model;

import java.util.List;

import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.swing.ListTableModel;

/**
 * A gift card's transactions, one row each (ticket, time, description, amount); the column names
 * are the fields of the template gift_card_transaction_report.
 */
public class GiftCardTransactionsReportModel extends ListTableModel<BalanceUpdateTransaction> {

	public GiftCardTransactionsReportModel(List<BalanceUpdateTransaction> transactions) {
		// The given list becomes the rows. The names must match the template's fields.
		super(new String[] { "ticketId", "transactionTime", "description", "amount" }, transactions); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BalanceUpdateTransaction transaction = getRowData(rowIndex);
		switch (columnIndex) {
			case 0:
				return transaction.getTicketId();
			case 1:
				// Columns 1 and 2 use the display forms of the time and the description.
				return transaction.getTransactionTimeDisplay();
			case 2:
				return transaction.getDescriptionDisplay();
			default:
				return transaction.getAmount();
		}
	}
}
