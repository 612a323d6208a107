/*
 * Closes the month's stock through InventoryClosingBalanceDAO.closeStock and reads the saved rows
 * back with getClosingBalances for a list of item ids and the closing day. The setup makes sure a
 * Store row exists and refreshes DataProvider after it. Each test saves its own inventory item and
 * location, posts transactions through performBatchSave, and then closes the month. The second
 * test closes two months in a row, so the second close starts from the first one's result.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryClosingBalance;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.util.DataProvider;

/**
 * Closing the month's stock through InventoryClosingBalanceDAO: balances per item, unit and
 * location from the month's transactions, unit cost from purchases, saved at the closing day.
 */
class InventoryClosingBalanceDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		// A store is created only when none exists, so the setup can run again against the same
		// database.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
	}

	@Test
	void closingTheMonthSavesEachItemsBalanceAndCost() throws Exception {
		MenuItem flour = new MenuItem();
		flour.setName("Flour"); //$NON-NLS-1$
		flour.setInventoryItem(true);
		MenuItemDAO.getInstance().save(flour);
		InventoryLocation store = new InventoryLocation();
		store.setName("Back store"); //$NON-NLS-1$
		// The location is saved on its own first so that both transactions can refer to it.
		InventoryTransactionDAO.getInstance().performBatchSave(store);

		Date march10 = new GregorianCalendar(2025, Calendar.MARCH, 10).getTime();
		// 10 kg are bought for 50 in total, which gives a purchase unit cost of 50 / 10 = 5.
		InventoryTransaction purchase = transaction(flour, InventoryTransactionType.IN, "PURCHASE", 10.0, 50.0, march10); //$NON-NLS-1$
		purchase.setToInventoryLocation(store);
		// 4 kg are taken out of the same location at no cost.
		InventoryTransaction used = transaction(flour, InventoryTransactionType.OUT, "USED", 4.0, 0.0, march10); //$NON-NLS-1$
		used.setFromInventoryLocation(store);
		InventoryTransactionDAO.getInstance().performBatchSave(purchase, used);

		Date march31 = new GregorianCalendar(2025, Calendar.MARCH, 31).getTime();
		// The first date falls inside the month being closed; the second is the closing day the
		// rows are read back by.
		InventoryClosingBalanceDAO.getInstance().closeStock(new GregorianCalendar(2025, Calendar.MARCH, 15).getTime(), march31);

		List<InventoryClosingBalance> balances = InventoryClosingBalanceDAO.getInstance().getClosingBalances(List.of(flour.getId()), march31);
		assertEquals(1, balances.size());
		InventoryClosingBalance balance = balances.get(0);
		assertEquals(store.getId(), balance.getLocationId());
		assertEquals("kg", balance.getUnitId()); //$NON-NLS-1$
		// 10 in minus 4 out leaves 6, and at a unit cost of 5 the total is 6 * 5 = 30.
		assertEquals(6.0, balance.getBalance(), 1e-9);
		assertEquals(5.0, balance.getUnitCost(), 1e-9);
		assertEquals(30.0, balance.getTotal(), 1e-9);
	}

	@Test
	void theNextMonthAveragesTheOpeningAndThePurchaseUnitCost() throws Exception {
		MenuItem sugar = new MenuItem();
		sugar.setName("Sugar"); //$NON-NLS-1$
		sugar.setInventoryItem(true);
		MenuItemDAO.getInstance().save(sugar);
		InventoryLocation shelf = new InventoryLocation();
		shelf.setName("Shelf"); //$NON-NLS-1$
		InventoryTransactionDAO.getInstance().performBatchSave(shelf);

		// In the first month, 6 kg are bought for 30, a unit cost of 5, and the month is closed at
		// its end.
		InventoryTransaction january = transaction(sugar, InventoryTransactionType.IN, "PURCHASE", 6.0, 30.0, new GregorianCalendar(2027, Calendar.JANUARY, 10).getTime()); //$NON-NLS-1$
		january.setToInventoryLocation(shelf);
		InventoryTransactionDAO.getInstance().performBatchSave(january);
		InventoryClosingBalanceDAO.getInstance().closeStock(new GregorianCalendar(2027, Calendar.JANUARY, 15).getTime(), new GregorianCalendar(2027, Calendar.JANUARY, 31).getTime());
		// In the next month, 10 kg are bought for 70, a purchase unit cost of 7.
		InventoryTransaction february = transaction(sugar, InventoryTransactionType.IN, "PURCHASE", 10.0, 70.0, new GregorianCalendar(2027, Calendar.FEBRUARY, 10).getTime()); //$NON-NLS-1$
		february.setToInventoryLocation(shelf);
		InventoryTransactionDAO.getInstance().performBatchSave(february);
		Date february28 = new GregorianCalendar(2027, Calendar.FEBRUARY, 28).getTime();
		InventoryClosingBalanceDAO.getInstance().closeStock(new GregorianCalendar(2027, Calendar.FEBRUARY, 15).getTime(), february28);

		InventoryClosingBalance balance = InventoryClosingBalanceDAO.getInstance().getClosingBalances(List.of(sugar.getId()), february28).get(0);
		// The balance is 6 + 10 = 16. A unit cost of 6.0 matches (5 + 7) / 2, the opening and
		// purchase costs averaged equally rather than weighted by 6 and 10 kg.
		assertEquals(16.0, balance.getBalance(), 1e-9);
		assertEquals(6.0, balance.getUnitCost(), 1e-9);
	}

	/**
	 * Builds an unsaved transaction in kg, where total is the value of the whole quantity and not
	 * a price per unit.
	 */
	private static InventoryTransaction transaction(MenuItem item, InventoryTransactionType type, String reason, double quantity, double total, Date date) {
		InventoryTransaction transaction = new InventoryTransaction();
		transaction.setMenuItem(item);
		transaction.setType(type.getType());
		transaction.setReason(reason);
		transaction.setQuantity(quantity);
		transaction.setTotal(total);
		transaction.setUnitId("kg"); //$NON-NLS-1$
		transaction.setTransactionDate(date);
		return transaction;
	}
}
