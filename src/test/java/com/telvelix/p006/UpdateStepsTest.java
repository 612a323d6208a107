package com.telvelix.p006;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.ExpenseTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.util.DatabaseUtil;

/** 006-J40: updating a database marked 462 rewrites every transaction's stored reason from its kind. */
class UpdateStepsTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void update464WritesTheReasonOfEachTransactionKind() {
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
			store.setName("Clinic");
		}
		store.addProperty(DatabaseUtil.DATABASE_VERSION_KEY, "462");
		StoreDAO.getInstance().saveOrUpdate(store);
		String cashId;
		String expenseId;
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			cashId = (String) session.save(new CashTransaction(null, "CREDIT", "CASH"));
			expenseId = (String) session.save(new ExpenseTransaction(null, "DEBIT", "CASH"));
			session.flush();
			session.createSQLQuery("update TRANSACTIONS set TRANSACTION_REASON = null").executeUpdate();
			tx.commit();
		}

		assertTrue(DatabaseUtil.updateDatabase("jdbc:derby:memory:posTest;create=true", "org.hibernate.dialect.DerbyTenSevenDialect",
				"org.apache.derby.jdbc.EmbeddedDriver", "app", "app"));

		try (Session session = GenericDAO.getInstance().createNewSession()) {
			assertEquals("SALES", reason(session, cashId));
			assertEquals("EXPENSE", reason(session, expenseId));
		}
		assertEquals(String.valueOf(DatabaseUtil.DATABASE_VERSION), StoreDAO.getRestaurant().getProperty(DatabaseUtil.DATABASE_VERSION_KEY));
	}

	private static String reason(Session session, String id) {
		return (String) session.createSQLQuery("select TRANSACTION_REASON from TRANSACTIONS where ID = :id").setParameter("id", id).uniqueResult();
	}
}
