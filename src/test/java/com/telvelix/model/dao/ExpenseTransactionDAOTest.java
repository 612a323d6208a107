/*
 * Checks that expenses saved through ExpenseTransactionDAO keep their payment method and are
 * totalled and listed by batch. The outlet, custom payment and paid-from record are committed
 * first so they have ids. A terminal tied to that outlet is then made current. Three expenses are
 * saved in one session: two under batch "B-7" (one paid by the custom payment) and one under
 * "B-8". Queries over today must see only B-7, and the cash total must leave out the
 * custom-payment expense.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.ExpenseTransaction;
import com.telvelix.model.Outlet;
import com.telvelix.model.Pagination;
import com.telvelix.model.PaymentType;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;

/** Expenses are recorded with their payment method and listed and totalled per batch. */
class ExpenseTransactionDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void recordListAndTotalExpenses() throws Exception {
		Outlet outlet = new Outlet();
		outlet.setName("Main");
		CustomPayment bkash = new CustomPayment();
		bkash.setName("Mobile wallet");
		BalanceUpdateTransaction paidFrom = new BalanceUpdateTransaction();
		// These three rows are committed in their own transaction so that outlet.getId() is set
		// before the terminal and the listing filter use it.
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(outlet);
			session.save(bkash);
			session.save(paidFrom);
			tx.commit();
		}
		Terminal terminal = new Terminal();
		terminal.setOutletId(outlet.getId());
		// The terminal is made current before any expense is saved, so every save below runs with
		// this outlet's terminal as DataProvider's current terminal.
		DataProvider.get().setCurrentTerminal(terminal);
		ExpenseTransactionDAO dao = ExpenseTransactionDAO.getInstance();
		User user = new User();

		ExpenseTransaction byWallet;
		// All three expenses share one session and commit together; nothing is visible to the
		// queries below until this commit.
		try (Session session = dao.createNewSession()) {
			Transaction tx = session.beginTransaction();
			dao.saveStoreExpensesTransaction(user, null, null, "B-7", null, null, null, null, 120.0, "Paper", paidFrom, session);
			byWallet = dao.saveExpensesTransaction(user, null, null, "B-7", null, null, null, null, 30.0, "Tea", paidFrom, null, session, bkash, "TX-9", null);
			// A control row in batch B-8: its 99 must show up neither in the B-7 cash total nor in
			// the B-7 listing.
			dao.saveExpensesTransaction(user, null, null, "B-8", null, null, null, null, 99.0, "Other batch", paidFrom, session);
			tx.commit();
		}
		assertEquals(PaymentType.CUSTOM_PAYMENT, byWallet.getPaymentType());
		assertEquals("Mobile wallet", byWallet.getCustomPaymentName());

		// The range is today from start to end of day, which covers the expenses just saved.
		Date from = DateUtil.startOfDay(new Date());
		Date to = DateUtil.endOfDay(new Date());
		assertEquals(120.0, dao.calculateTotalCashExpense(from, to, null, "B-7", null), 0.001); // the wallet's 30 is not cash
		Pagination<ExpenseTransaction> page = new Pagination<>(0, 10);
		dao.loadAllExpenses(page, from, to, null, "B-7", null, null, outlet.getId());
		// Two rows are expected, Paper (120) and Tea (30) from B-7; the B-8 row is filtered out.
		assertEquals(2, page.getNumRows());
		// The row is picked by amount rather than by position because the test does not assert the
		// listing's order.
		assertEquals("Paper", page.getDataList().stream().filter(e -> e.getAmount() == 120.0).findFirst().get().getNote());
	}
}
