package com.telvelix.model.dao;

public class CashDropTransactionDAO extends BaseCashDropTransactionDAO {

	public CashDropTransactionDAO() {
	}

	/**
	 * Stores a new cash drop (drawer bleed) taken at the terminal.
	 */
	public void saveNewCashDrop(com.telvelix.model.CashDropTransaction transaction, com.telvelix.model.Terminal terminal) {
		// A terminal already on the transaction is kept; the given one is used only when none is
		// set.
		if (transaction.getTerminalId() == null) {
			transaction.setTerminal(terminal);
		}
		save(transaction);
	}
}
