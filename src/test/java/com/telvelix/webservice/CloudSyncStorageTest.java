/*
 * Checks the storage that the cloud sync writes to, on the shared test database. saveOrUpdateList
 * ignores a received copy older than the stored row and replaces the stored row with a newer one,
 * and it inserts an id not yet stored. A plain Shift received for a stored MenuShift's id must
 * update it in place, and CashDrawerReportService must total a drawer's transactions into the
 * drawer's report fields.
 */
package com.telvelix.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CreditCardTransaction;
import com.telvelix.model.MenuShift;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Shift;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.MenuShiftDAO;
import com.telvelix.model.dao.ShiftDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.services.report.CashDrawerReportService;

/**
 * What the cloud sync rests on: received rows replace stored ones only when they are not older,
 * and a drawer's pull report sent with a store session adds up its transactions.
 */
class CloudSyncStorageTest {

	/**
	 * The database is opened once for every test in the class.
	 */
	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void receivedRowsReplaceOnlyOlderStoredRows() {
		TaxGroup stored = new TaxGroup();
		stored.setName("VAT local"); //$NON-NLS-1$
		TaxGroupDAO.getInstance().save(stored);
		// The stored time is read back through the DAO because the save sets it; the received
		// copies are placed one minute either side of it.
		Date storedTime = TaxGroupDAO.getInstance().get(stored.getId()).getLastUpdateTime();

		TaxGroup older = copy(stored.getId(), "VAT old", new Date(storedTime.getTime() - 60000)); //$NON-NLS-1$
		// A copy one minute older must leave the stored name unchanged.
		TaxGroupDAO.getInstance().saveOrUpdateList(Arrays.asList(older), false, true);
		assertEquals("VAT local", TaxGroupDAO.getInstance().get(stored.getId()).getName()); //$NON-NLS-1$

		TaxGroup newer = copy(stored.getId(), "VAT cloud", new Date(storedTime.getTime() + 60000)); //$NON-NLS-1$
		// An id that is not stored yet is inserted from the same list.
		TaxGroup added = copy("cloud-only-group", "GST", new Date()); //$NON-NLS-1$ //$NON-NLS-2$
		TaxGroupDAO.getInstance().saveOrUpdateList(Arrays.asList(newer, added), false, true);
		TaxGroup replaced = TaxGroupDAO.getInstance().get(stored.getId());
		assertEquals("VAT cloud", replaced.getName()); //$NON-NLS-1$
		// The replaced row keeps the received update time rather than a new time stamped at save.
		assertEquals(newer.getLastUpdateTime().getTime(), replaced.getLastUpdateTime().getTime());
		assertEquals("GST", TaxGroupDAO.getInstance().get("cloud-only-group").getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A shift received as a plain Shift updates the stored menu shift and leaves it a menu shift; the merge failed (WrongClassException). */
	@Test
	void aReceivedShiftUpdatesTheStoredMenuShift() {
		MenuShift day = new MenuShift();
		day.setName("Day"); //$NON-NLS-1$
		// The day of week belongs only to MenuShift, so the later check that it is still 2 shows
		// the stored row stayed a MenuShift and its own field survived the update.
		day.setDayOfWeek(2);
		MenuShiftDAO.getInstance().save(day);
		Shift received = new Shift();
		received.setId(day.getId());
		received.setName("Day shift"); //$NON-NLS-1$
		received.setLastUpdateTime(new Date(System.currentTimeMillis() + 60000));
		ShiftDAO.getInstance().saveOrUpdateShifts(new ArrayList<>(Arrays.asList(received)), false, true);
		MenuShift stored = (MenuShift) ShiftDAO.getInstance().get(day.getId());
		assertEquals("Day shift", stored.getName()); //$NON-NLS-1$
		assertEquals(Integer.valueOf(2), stored.getDayOfWeek());
	}

	private static TaxGroup copy(String id, String name, Date lastUpdateTime) {
		TaxGroup group = new TaxGroup();
		group.setId(id);
		group.setName(name);
		group.setLastUpdateTime(lastUpdateTime);
		return group;
	}

	@Test
	void drawerPullReportAddsUpTheDrawersTransactions() {
		CashDrawer drawer = new CashDrawer();
		drawer.setBeginCash(100.0);
		try (Session session = CashDrawerDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(drawer);
			save(session, new CashTransaction(), drawer, 50.0, false);
			save(session, new CashTransaction(), drawer, 20.0, true);
			save(session, new CreditCardTransaction(), drawer, 30.0, false);
			save(session, new RefundTransaction(), drawer, 10.0, false);
			save(session, new PayOutTransaction(), drawer, 5.0, false);
			tx.commit();
		}

		// populateReport writes its totals onto the drawer object passed in, and the assertions
		// read them from there.
		new CashDrawerReportService(drawer).populateReport();

		// Trace: cash counts 50 but not the voided 20, and card counts 30, so gross is 50 + 30 =
		// 80. Accountable is begin cash 100 + cash 50 - refund 10 - payout 5 = 135, with the card
		// amount left out.
		assertEquals(50.0, drawer.getCashReceiptAmount(), 0.001);
		assertEquals(30.0, drawer.getCreditCardReceiptAmount(), 0.001);
		assertEquals(80.0, drawer.getGrossReceipts(), 0.001);
		assertEquals(135.0, drawer.getDrawerAccountable(), 0.001);
	}

	/**
	 * Each transaction is linked to the drawer by id and stamped with the current time before
	 * being saved in the caller's transaction.
	 */
	private static void save(Session session, PosTransaction transaction, CashDrawer drawer, double amount, boolean voided) {
		transaction.setCashDrawerId(drawer.getId());
		transaction.setAmount(amount);
		transaction.setVoided(voided);
		transaction.setTransactionTime(new Date());
		session.save(transaction);
	}
}
