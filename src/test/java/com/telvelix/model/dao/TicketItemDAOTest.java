/*
 * Exercises TicketItemDAO on ticket items saved inside tickets: the stock change a sale makes, the
 * lab doctor fee report, sales report totals, bulk report group id changes and the serial number
 * lookup. All tests share one database, opened once with a store row ensured. They build their
 * rows through ticketWith, which wraps an item in a new unvoided ticket and saves both together.
 * Rows added by one test stay in the database for the others, so most checks pick rows by ids or
 * menu item ids made in that test.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Doctor;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.ext.LabWorkStatus;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.GrandTotalCollectionReportData;
import com.telvelix.report.LabDoctorFeeReportData;

/**
 * Stock taken for a sold item, the lab doctor fee report, sales report rows,
 * report group ids of sold items and lab sample serials, through TicketItemDAO.
 */
class TicketItemDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		// A store row is saved only when none exists, and then the data provider refreshes its
		// store, so every test finds a store either way.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
	}

	/**
	 * Saves the ticket with the item attached in one saveOrUpdate call; the item is not saved on
	 * its own, and a caller that needs the item's parent ticket id sets it afterwards, as the
	 * doctor fee test does.
	 */
	private static Ticket ticketWith(TicketItem item) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setVoided(false);
		ticket.addTicketItem(item);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		return ticket;
	}

	@Test
	void aSaleTakesTheItemsQuantityOutOfTheLocationsStock() throws Exception {
		MenuItem syringe = new MenuItem();
		syringe.setName("Syringe 5ml"); //$NON-NLS-1$
		syringe.setInventoryItem(true);
		syringe.setUnitOnHand(29.0);
		syringe.setCost(0.4);
		MenuItemDAO.getInstance().save(syringe);
		InventoryLocation store = new InventoryLocation();
		// The location is stored before the sale so that it has an id; the stock row checked below
		// must carry that same id.
		InventoryTransactionDAO.getInstance().performBatchSave(store);

		TicketItem item = new TicketItem();
		item.setName(syringe.getName());
		item.setMenuItemId(syringe.getId());
		item.setQuantity(3.0);
		item.setUnitPrice(1.0);
		ticketWith(item);

		// With OUT, adjustInventory is expected to take the item's quantity of 3 off the menu
		// item's 29 units on hand, leaving 26, and to record a stock row for this location.
		TicketItemDAO.getInstance().adjustInventory(item, InventoryTransactionType.OUT, "SALE", store); //$NON-NLS-1$

		assertEquals(26.0, MenuItemDAO.getInstance().get(syringe.getId()).getUnitOnHand(), 1e-9);
		try (Session session = TicketItemDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryStock.class);
			criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, syringe.getId()));
			InventoryStock stock = (InventoryStock) criteria.uniqueResult();
			// The location held no stock row for this item before the sale, so taking 3 out gives
			// -3 here rather than the menu item's 26.
			assertEquals(-3.0, stock.getQuantityInHand(), 1e-9);
			assertEquals(store.getId(), stock.getLocationId());
		}
	}

	@Test
	void theDoctorsDueIsTheFeeLessWhatWasPaid() {
		Doctor doctor = new Doctor();
		doctor.setName("Dr. Rahman"); //$NON-NLS-1$
		DoctorDAO.getInstance().save(doctor);
		TicketItem cbc = new TicketItem();
		cbc.setName("CBC"); //$NON-NLS-1$
		cbc.setCreateDate(new Date());
		cbc.setLabDoctorId(doctor.getId());
		cbc.setLabDoctorFee(2000.0);
		cbc.setLabDoctorFeePaidAmount(500.0);
		cbc.setKitchenStatus(LabWorkStatus.APPROVED.name());
		cbc.setVoided(false);
		cbc.setItemReturned(false);
		Ticket ticket = ticketWith(cbc);
		// The parent ticket id is only known after the ticket save, so it is set now and the item
		// saved again; the report row's order id is checked against it below.
		cbc.setParentTicketId(ticket.getId());
		TicketItemDAO.getInstance().saveOrUpdate(cbc);

		// The report is asked for this doctor alone, with every other argument null; the due
		// expected is the 2000 fee less the 500 paid, 1500.
		List<LabDoctorFeeReportData> rows = TicketItemDAO.getInstance().buildDoctorFeeReportData(null, null, null, doctor, null);
		assertEquals(1, rows.size());
		assertEquals(1500.0, rows.get(0).getLabDoctorFeeDueAmount(), 1e-9);
		assertEquals(ticket.getId(), rows.get(0).getOrderId());
		assertEquals("Dr. Rahman", rows.get(0).getLabDoctorName()); //$NON-NLS-1$
	}

	/**
	 * Saves an unvoided item of the given menu item inside its own ticket, with the subtotal at
	 * ten per unit, so quantity 2 gives 20 and quantity 3 gives 30.
	 */
	private static TicketItem soldItem(String menuItemId, double quantity, String reportGroupId) {
		TicketItem item = new TicketItem();
		item.setName("Item " + menuItemId); //$NON-NLS-1$
		item.setMenuItemId(menuItemId);
		item.setQuantity(quantity);
		item.setSubtotalAmount(quantity * 10);
		item.setReportGroupId(reportGroupId);
		item.setVoided(false);
		item.setCreateDate(new Date());
		ticketWith(item);
		return item;
	}

	@Test
	void theSalesReportSumsTheItemsOfAMenuItem() {
		soldItem("xray", 2, "imaging"); //$NON-NLS-1$ //$NON-NLS-2$
		soldItem("xray", 3, "imaging"); //$NON-NLS-1$ //$NON-NLS-2$

		// The two xray items are expected to merge into one row keyed by the menu item id:
		// quantities 2 + 3 = 5 and subtotals 20 + 30 = 50. The row is picked by id because the
		// report can also hold items saved by other tests.
		List<GrandTotalCollectionReportData> rows = TicketItemDAO.getInstance().getSalesReportData(null, null, null, false);
		GrandTotalCollectionReportData xray = rows.stream().filter(r -> "xray".equals(r.getParticularId())).findFirst().get(); //$NON-NLS-1$
		assertEquals(5.0, xray.getQunatity(), 1e-9);
		assertEquals(50.0, xray.getSubTotalAmount(), 1e-9);
	}

	@Test
	void aMenuItemsNewReportGroupReachesItsSoldItemsAndARemovedGroupIsCleared() {
		TicketItem first = soldItem("ecg", 1, "cardio"); //$NON-NLS-1$ //$NON-NLS-2$
		TicketItem second = soldItem("ecg", 1, "cardio"); //$NON-NLS-1$ //$NON-NLS-2$

		try (Session session = TicketItemDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			// The update works in the session passed in, so the test opens and commits the
			// transaction itself; both ecg items that had group cardio must then read heart.
			TicketItemDAO.getInstance().updateReportGroupId(session, "ecg", "cardio", "heart"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			tx.commit();
		}
		assertEquals("heart", TicketItemDAO.getInstance().get(first.getId()).getReportGroupId()); //$NON-NLS-1$
		assertEquals("heart", TicketItemDAO.getInstance().get(second.getId()).getReportGroupId()); //$NON-NLS-1$

		try (Session session = TicketItemDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			// Removing the group heart is expected to set the field back to null on the items that
			// held it.
			TicketItemDAO.getInstance().removeReportGroupId(session, "heart"); //$NON-NLS-1$
			tx.commit();
		}
		assertEquals(null, TicketItemDAO.getInstance().get(first.getId()).getReportGroupId());
	}

	@Test
	void aLabSampleSerialAlreadyUsedIsFound() {
		TicketItem sample = soldItem("cbc", 1, null); //$NON-NLS-1$
		// The serial is set after the helper's save, so the item is saved a second time to store
		// it.
		sample.setSerialNo("LAB-000123"); //$NON-NLS-1$
		TicketItemDAO.getInstance().saveOrUpdate(sample);

		assertEquals(true, TicketItemDAO.getInstance().hasTicketItemBySerialNo("LAB-000123")); //$NON-NLS-1$
		// A serial that differs only in its last digit must not be found.
		assertEquals(false, TicketItemDAO.getInstance().hasTicketItemBySerialNo("LAB-000124")); //$NON-NLS-1$
	}
}
