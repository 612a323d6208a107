/*
 * Keeps one lazily made shared instance whose inherited _RootDAO operations work on
 * CashTransaction. The create method fills a new transaction from the drawer, terminal, user and
 * amount, saves it and returns it.
 */
package com.telvelix.model.dao;

import java.util.Date;

import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.Terminal;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;

/**
 * Cash put into a drawer (cash in): stored as a cash credit transaction of the drawer, so the
 * drawer accounts for it.
 */
public class CashInTransactionDAO extends _RootDAO {
	private static CashInTransactionDAO instance;

	public static CashInTransactionDAO getInstance() {
		if (instance == null) {
			instance = new CashInTransactionDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return CashTransaction.class;
	}

	/**
	 * Stamps the current time and the store session id taken from DataProvider, and records the
	 * same user as both user and server; the amount is stored exactly as passed.
	 */
	public CashTransaction create(CashDrawer drawer, Terminal terminal, User user, double amount) {
		CashTransaction transaction = new CashTransaction();
		transaction.setTransactionType(TransactionType.CREDIT.name());
		transaction.setPaymentType(PaymentType.CASH);
		transaction.setCashDrawer(drawer);
		transaction.setTerminal(terminal);
		transaction.setUser(user);
		transaction.setServer(user);
		transaction.setTransactionTime(new Date());
		transaction.setAmount(amount);
		transaction.setDrawerResetted(false);
		transaction.setStoreSessionId(DataProvider.get().getStoreSessionId());
		transaction.setNote("Cash In"); //$NON-NLS-1$
		// Stored within this call, so the caller gets back a transaction it does not need to save
		// again.
		save(transaction);
		return transaction;
	}
}
