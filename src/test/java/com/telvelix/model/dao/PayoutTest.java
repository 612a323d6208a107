/*
 * Covers drawer pay-outs through PayOutTransactionDAO. A pay-out must fit the drawer's cash and is
 * posted with ledger entries; reverting it removes it from the report and adds a reversing pair.
 * It can also be marked as an expense, and it adds to the open store session's summaries. Each
 * test saves a new cashier and a drawer assigned to that cashier with 100 begin cash, so report
 * queries filtered by that cashier's id see only that test's pay-outs.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.StoreSession;
import com.telvelix.model.TransactionReason;
import com.telvelix.model.User;
import com.telvelix.services.report.StoreSessionSummaryReportService;
import com.telvelix.util.DefaultCOADataInserter;
import com.telvelix.util.StoreUtil;

/** A drawer pay-out may not exceed the cash the drawer holds; it is stored with its ledger pair and can be reverted. */
class PayoutTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		// The default chart of accounts is inserted once, after the database is open; the ledger
		// entries checked below must find their accounts in it.
		new DefaultCOADataInserter().insert();
	}

	@Test
	void payoutWithinTheDrawerCashIsStoredAndReverted() throws Exception {
		User cashier = new User();
		cashier.setPassword("payout-test");
		PayoutReason reason = new PayoutReason();
		reason.setReason("Courier");
		// The cashier and reason are saved first in the same transaction, so the drawer can take
		// the cashier's id.
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			session.save(cashier);
			session.save(reason);
			CashDrawer drawer = new CashDrawer();
			drawer.setAssignedUserId(cashier.getId());
			drawer.setBeginCash(100.0);
			session.save(drawer);
			session.getTransaction().commit();
		}

		// The first pay-out succeeds. The second one asks for 50 and must throw, and it must not
		// be stored: the report below holds a single row.
		PayOutTransactionDAO.getInstance().savePayoutTransaction(reason, null, "parcel", 60, cashier, "", null, false);
		// 100 begin cash - 60 paid out leaves 40
		assertThrows(PosException.class, () -> PayOutTransactionDAO.getInstance().savePayoutTransaction(reason, null, "parcel", 50, cashier, "", null, false));

		// Only the reason id and cashier id are given; the other filters are null.
		List<PayOutTransaction> payouts = PayOutTransactionDAO.getInstance().findPayoutReport(null, null, null, null, reason.getId(), cashier.getId(), null);
		assertEquals(1, payouts.size());
		PayOutTransaction payout = payouts.get(0);
		assertEquals(60.0, payout.getAmount());
		// A stored pay-out is marked as already processed into the accounts.
		assertTrue(payout.isAccountProcessed());

		PayOutTransactionDAO.getInstance().revertTransaction(payout);
		// The reverted pay-out no longer shows in the report for the same reason and cashier.
		assertTrue(PayOutTransactionDAO.getInstance().findPayoutReport(null, null, null, null, reason.getId(), cashier.getId(), null).isEmpty());
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			// Ledger rows are found by the pay-out's id as their transactionId, which links both
			// the original and the reverting entries to it.
			List<LedgerEntry> entries = session.createCriteria(LedgerEntry.class).add(Restrictions.eq("transactionId", payout.getId())).list();
			assertEquals(4, entries.size()); // the pay-out's pair and the reverting pair
			double sum = 0;
			for (LedgerEntry entry : entries) {
				sum += entry.getAmount();
				assertNotNull(entry.getAccountId()); // the expense side's account (429) is in the default chart
			}
			// The four amounts must cancel out exactly to 0.0, so the reverting pair undoes the
			// original pair.
			assertEquals(0.0, sum);
		}
	}

	/** A pay-out recorded as an expense carries the expense reason. */
	@Test
	void expensePayoutCarriesTheExpenseReason() throws Exception {
		User cashier = new User();
		cashier.setPassword("expense-payout-test");
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			session.save(cashier);
			CashDrawer drawer = new CashDrawer();
			drawer.setAssignedUserId(cashier.getId());
			drawer.setBeginCash(100.0);
			session.save(drawer);
			session.getTransaction().commit();
		}

		// Called with no reason and a true last argument, the pay-out is recorded as an expense.
		PayOutTransactionDAO.getInstance().savePayoutTransaction(null, null, "stamps", 10, cashier, "", null, true);

		// get(0) is this pay-out, because the cashier is new and has no other pay-outs.
		PayOutTransaction expense = PayOutTransactionDAO.getInstance().findPayoutReport(null, null, null, null, null, cashier.getId(), null).get(0);
		assertEquals(TransactionReason.EXPENSE.name(), expense.getTransactionReason());
	}

	/** A drawer pay-out counts in the summaries of the open store session. */
	@Test
	void payoutCountsInTheOpenStoreSessionSummaries() throws Exception {
		User cashier = new User();
		cashier.setPassword("payout-session-test");
		UserDAO.getInstance().save(cashier);
		// The store may already be open from an earlier test. The open session is reused if so,
		// and a session is opened for this cashier only if not.
		boolean storeWasOpen = StoreUtil.isStoreOpen();
		StoreSession storeSession = storeWasOpen ? StoreUtil.getCurrentStoreSession() : StoreUtil.openStore(cashier);
		CashDrawer drawer = new CashDrawer();
		drawer.setAssignedUserId(cashier.getId());
		drawer.setBeginCash(100.0);
		drawer.setStoreOperationData(storeSession);
		CashDrawerDAO.getInstance().save(drawer);
		// The session total is read before the pay-out as a baseline, since the session may
		// already hold pay-outs from other tests.
		double sessionPayouts = StoreSessionSummaryReportService.createSessionSummaryReport(storeSession).getPayOutAmount();

		PayOutTransactionDAO.getInstance().createPayoutTransaction(null, null, "mops", 15, cashier, drawer);

		// The session summary must rise by exactly the 15 just paid out.
		assertEquals(sessionPayouts + 15, StoreSessionSummaryReportService.createSessionSummaryReport(storeSession).getPayOutAmount(), 1e-9);
		// The server summary for this new cashier holds only this pay-out, so it is 15 on its own.
		assertEquals(15.0, StoreSessionSummaryReportService.createServerSummaryReport(cashier, storeSession).getPayOutAmount(), 1e-9);
		if (!storeWasOpen) {
			StoreUtil.closeStore(cashier); // the tests after this one find the store closed, as it was
		}
	}
}
