/*
 * Each test uses markVersion to set the store version just below one update step, then saves rows
 * in the shape that step expects to find and calls DatabaseUtil.updateDatabase. It then reads the
 * rows back in a new session to check what the step wrote. The tests share one in-memory database
 * and one store row, so each test overwrites the version, and rows left by earlier tests stay
 * visible. The version must be marked before updateDatabase runs, because the run then marks the
 * store with DatabaseUtil.DATABASE_VERSION.
 */
package com.telvelix.db.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseTransaction;
import com.telvelix.model.Doctor;
import com.telvelix.model.DoctorTimeSchedule;
import com.telvelix.model.OutdoorDoctorProfile;
import com.telvelix.model.Outlet;
import com.telvelix.model.ExpenseTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.OutdoorDoctorProfileDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.util.DatabaseUtil;

/** The data update steps run by updateDatabase for the version a database is marked with. */
class UpdateStepsTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void update418MovesStoredSettingsIntoTheirColumns() {
		// Marked 417, so step 418 is among the steps run.
		markVersion("417");
		com.telvelix.model.User user = new com.telvelix.model.User();
		user.setFirstName("Nila");
		// The accounts manager flag is held only as a property string here. After the update it
		// must be readable through isAccountsManager.
		user.addProperty("user.accounts_manager", "true");
		com.telvelix.model.Challan challan = new com.telvelix.model.Challan();
		// The customer id exists only inside the JSON properties text. The step must copy it to
		// getCustomerId.
		challan.setProperties("{\"customer.id\":\"cust-418\"}");
		CashTransaction payment = new CashTransaction(null, "CREDIT", "CASH");
		// The vendor id is likewise only a property before the update.
		payment.addProperty("vendor_id", "vendor-418");
		// All three rows are committed in one transaction before updateDatabase runs, so the
		// update sees them.
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(user);
			session.save(challan);
			session.save(payment);
			tx.commit();
		}

		assertTrue(DatabaseUtil.updateDatabase("jdbc:derby:memory:posTest;create=true", "org.hibernate.dialect.DerbyTenSevenDialect",
				"org.apache.derby.jdbc.EmbeddedDriver", "app", "app"));

		// A new session reads the rows from the database, not from the objects built above.
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			assertTrue(session.get(com.telvelix.model.User.class, user.getId()).isAccountsManager());
			assertEquals("cust-418", session.get(com.telvelix.model.Challan.class, challan.getId()).getCustomerId());
			assertEquals("vendor-418", session.get(CashTransaction.class, payment.getId()).getVendorId());
		}
	}

	@Test
	void update464WritesTheReasonOfEachTransactionKind() {
		markVersion("462");
		String cashId;
		String expenseId;
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			// session.save returns the generated id, which here is a String.
			cashId = (String) session.save(new CashTransaction(null, "CREDIT", "CASH"));
			expenseId = (String) session.save(new ExpenseTransaction(null, "DEBIT", "CASH"));
			// The flush sends the inserts first, so the native update that nulls
			// TRANSACTION_REASON reaches these two rows. The rows then have no reason, which is
			// the state step 464 fills in.
			session.flush();
			session.createSQLQuery("update TRANSACTIONS set TRANSACTION_REASON = null").executeUpdate();
			tx.commit();
		}

		assertTrue(DatabaseUtil.updateDatabase("jdbc:derby:memory:posTest;create=true", "org.hibernate.dialect.DerbyTenSevenDialect",
				"org.apache.derby.jdbc.EmbeddedDriver", "app", "app"));

		try (Session session = GenericDAO.getInstance().createNewSession()) {
			// The reason comes from the kind of transaction: a cash transaction gets SALES and an
			// expense transaction gets EXPENSE.
			assertEquals("SALES", reason(session, cashId));
			assertEquals("EXPENSE", reason(session, expenseId));
		}
		// After a successful run, the store is marked with the current DATABASE_VERSION, whatever
		// version it started from.
		assertEquals(String.valueOf(DatabaseUtil.DATABASE_VERSION), StoreDAO.getRestaurant().getProperty(DatabaseUtil.DATABASE_VERSION_KEY));
	}

	@Test
	void update465GivesEachScheduledDoctorAnOutdoorProfilePerOutlet() {
		markVersion("464");
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			// Two outlets are added. Step 465 must make one profile per outlet for a scheduled
			// doctor.
			for (String name : new String[] { "North", "South" }) {
				Outlet outlet = new Outlet();
				outlet.setName(name);
				session.save(outlet);
			}
			tx.commit();
		}
		Doctor doctor = new Doctor();
		doctor.setName("Dr. Rahman");
		doctor.setHasSchedule(true);
		// One morning shift with a fee of 500 and days [2,4]. The step is expected to carry these
		// into the outdoor profile's schedule.
		doctor.setProperties("{\"appointmentTimes\":[{\"id\":\"shift-1\",\"shiftName\":\"Morning\",\"startTime\":\"09:00 AM\","
				+ "\"endTime\":\"12:00 PM\",\"consultationTime\":15,\"consultationFees\":500,\"patientCount\":12,\"days\":[2,4]}]}");
		DoctorDAO.getInstance().save(doctor);

		assertTrue(DatabaseUtil.updateDatabase("jdbc:derby:memory:posTest;create=true", "org.hibernate.dialect.DerbyTenSevenDialect",
				"org.apache.derby.jdbc.EmbeddedDriver", "app", "app"));

		// Once the schedule has moved into the profiles, the doctor's own schedule flag is
		// cleared.
		assertFalse(DoctorDAO.getInstance().get(doctor.getId()).getHasSchedule());
		int profiles = 0;
		for (OutdoorDoctorProfile profile : OutdoorDoctorProfileDAO.getInstance().findAll()) {
			if (doctor.getId().equals(profile.getDoctorId())) {
				profiles++;
				assertEquals(500.0, profile.getOutdoorFee(), 0.001);
				// The value 7 appears nowhere in the doctor's JSON, so it comes from the step
				// itself.
				assertEquals(7, profile.getRevisitInterval());
				DoctorTimeSchedule schedule = profile.getSchedules().get(0);
				assertEquals("Morning", schedule.getShiftName());
				assertEquals(Arrays.asList(2, 4), schedule.getDays());
			}
		}
		// Compared with all outlets, including any saved by other tests in the shared database, so
		// the doctor needs a profile for each outlet.
		assertEquals(OutletDAO.getInstance().findAll().size(), profiles);
	}

	@Test
	void update467GivesAPlainPurchaseOrderAndItsPaymentsTheExpenseAccount() {
		markVersion("466");
		ChartOfAccounts expense = new ChartOfAccounts();
		// The expense account is found by the code 5021. The bank account's code is what the sale
		// names in its chartOfAccountsCode property.
		expense.setAccountCode("5021");
		expense.setName("Purchase expense");
		ChartOfAccounts bank = new ChartOfAccounts();
		bank.setAccountCode("1002-467");
		bank.setName("Bank");
		PurchaseOrder order = new PurchaseOrder();
		order.setCreatedDate(new java.util.Date());
		PurchaseTransaction payment = new PurchaseTransaction(null, "DEBIT", "CASH");
		CashTransaction sale = new CashTransaction(null, "CREDIT", "CASH");
		sale.addProperty("chartOfAccountsCode", "1002-467");
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(expense);
			session.save(bank);
			session.save(order);
			// The order only has an id after session.save, so the payment is linked to it here,
			// inside the same transaction.
			payment.setEntityId(order.getId());
			session.save(payment);
			session.save(sale);
			tx.commit();
		}

		assertTrue(DatabaseUtil.updateDatabase("jdbc:derby:memory:posTest;create=true", "org.hibernate.dialect.DerbyTenSevenDialect",
				"org.apache.derby.jdbc.EmbeddedDriver", "app", "app"));

		// The order is given the account code 5021 itself. The two transactions are given account
		// row ids instead: the expense account's id for the order's payment, and the bank
		// account's id for the sale that named 1002-467.
		assertEquals("5021", PurchaseOrderDAO.getInstance().get(order.getId()).getCOAId());
		assertEquals(expense.getId(), PosTransactionDAO.getInstance().get(payment.getId()).getCoaId());
		assertEquals(bank.getId(), PosTransactionDAO.getInstance().get(sale.getId()).getCoaId());
	}

	/**
	 * Reuses the existing store row, if there is one, so that only one version mark exists across
	 * tests.
	 */
	private static void markVersion(String version) {
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
			store.setName("Clinic");
		}
		store.addProperty(DatabaseUtil.DATABASE_VERSION_KEY, version);
		StoreDAO.getInstance().saveOrUpdate(store);
	}

	/**
	 * Reads the column with native SQL. Step 464 wrote TRANSACTION_REASON directly, and the test
	 * checks that column rather than a mapped property.
	 */
	private static String reason(Session session, String id) {
		return (String) session.createSQLQuery("select TRANSACTION_REASON from TRANSACTIONS where ID = :id").setParameter("id", id).uniqueResult();
	}
}
