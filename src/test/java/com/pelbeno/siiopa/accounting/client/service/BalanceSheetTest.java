/*
 * Checks that a bank balance-add ledger entry shows up in the balance sheet. The default chart of
 * accounts is inserted once. A balance sheet is built before the entry and another after it is
 * saved in its own committed session. Only the differences between the two are asserted, so ledger
 * rows left by other tests in the shared database do not change the result.
 */
package com.pelbeno.siiopa.accounting.client.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.LedgerEntryDAO;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import com.telvelix.util.DefaultCOADataInserter;

/** The balance sheet nets the ledger per account; a capital injection raises the bank asset and the owner's equity alike. */
class BalanceSheetTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		new DefaultCOADataInserter().insert();
	}

	@Test
	void capitalInjectionShowsAsAssetAndEquity() {
		// This snapshot must be built before the entry is saved, since the assertions subtract its
		// figures from the later ones.
		BalanceSheetService before = new BalanceSheetService(null, null);

		BalanceUpdateTransaction injection = new BalanceUpdateTransaction();
		injection.setId("bs-test-injection");
		injection.setAmount(1000.0);
		// The entry is committed before the second service is built, so that service reads it.
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			LedgerEntryDAO.getInstance().saveBankAccountsAddBalanceLedgerEntry(injection, session);
			session.getTransaction().commit();
		}

		BalanceSheetService after = new BalanceSheetService(null, null);
		assertEquals(1000.0, amountOf(after.getCurrentAssetList(), "Bank Account") - amountOf(before.getCurrentAssetList(), "Bank Account"));
		// equity is shown with its sign flipped, as a positive figure
		assertEquals(1000.0, amountOf(after.getEquityList(), "Owner's Equity") - amountOf(before.getEquityList(), "Owner's Equity"));
		// The figure returned by getTotalExpenseAamount also grows by exactly the injected 1000,
		// within 0.001.
		assertEquals(1000.0, after.getTotalExpenseAamount() - before.getTotalExpenseAamount(), 0.001);
	}

	/**
	 * Adds up the amount of every row whose name equals the account. It gives 0 when no row
	 * matches, so an account missing before the entry counts as zero.
	 */
	private static double amountOf(List<BalanceSheetLedgerEntryModel> rows, String account) {
		return rows.stream().filter(r -> account.equals(r.getName())).mapToDouble(BalanceSheetLedgerEntryModel::getAmount).sum();
	}
}
