/*
 * Checks without a display that a verified stock count sets the stock. It stores an item and a
 * location, then posts an incoming transaction of 10 in its own session. A count line is built
 * with its on-hand value read from stock and a counted value of 7, and the count is saved through
 * the form. The reference is read before saving, so the stored count can be found among unverified
 * counts and its variance of -3 checked. Setting a verification date and verifier and saving with
 * the true flag must bring stock to 7 and move the count into the verified list.
 */
package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.StockCount;
import com.telvelix.model.StockCountItem;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StockCountDAO;

/**
 * The stock count form (a licensed tool, started here behind the check): a count of 7 where the stock says 10 is
 * saved from the count form with the next reference; verifying it, as the count list does, takes 3
 * out of the location's stock.
 */
class StockCountFormTest {

	@Test
	void verifyingACountSetsTheStockToWhatWasCounted() throws Exception {
		TestDatabase.open();
		MenuItem oil = new MenuItem();
		oil.setName("Oil J19"); //$NON-NLS-1$
		oil.setInventoryItem(true);
		oil.setCost(4.0);
		MenuItemDAO.getInstance().save(oil);
		InventoryLocation store = new InventoryLocation();
		store.setName("Store J19"); //$NON-NLS-1$
		// The location is stored through the transaction DAO's batch save before any transaction
		// refers to it.
		InventoryTransactionDAO.getInstance().performBatchSave(store);
		InventoryTransaction bought = new InventoryTransaction();
		bought.setMenuItem(oil);
		bought.setTransactionType(InventoryTransactionType.IN);
		bought.setReason("PURCHASE"); //$NON-NLS-1$
		bought.setQuantity(10.0);
		bought.setTransactionDate(new Date());
		bought.setToInventoryLocation(store);
		// adjustInventoryStock works in the caller's session. The transaction is begun and
		// committed here, and try-with-resources closes the session.
		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			InventoryTransactionDAO.getInstance().adjustInventoryStock(bought, session);
			session.getTransaction().commit();
		}

		StockCount count = new StockCount();
		StockCountItem line = new StockCountItem();
		line.setMenuItem(oil);
		line.setItemId(oil.getId());
		line.setName(oil.getName());
		line.setInventoryLocation(store);
		// Read from stock so the line records the 10 posted above.
		line.setUnitOnHand(InventoryStockDAO.getInstance().getInventoryStock(oil, store, null).getQuantityInHand());
		// Counting 7 against 10 on hand gives the variance of -3 asserted after saving.
		line.setActualUnit(7.0);
		line.setCost(oil.getCost());
		count.addTocountItems(line);
		// Taken before the save; the findBy lookups below rely on the new count receiving this
		// sequence number as its reference.
		int reference = StockCountDAO.getInstance().getNextStockCountSequenceNumber();
		StockCountForm form = new StockCountForm(count);
		assertTrue(form.save());

		// The false flag selects unverified counts, and exactly one must carry this reference.
		List<StockCount> unverified = StockCountDAO.getInstance().findBy(String.valueOf(reference), null, null, false);
		assertEquals(1, unverified.size());
		StockCount stored = unverified.get(0);
		assertEquals(-3.0, stored.getCountItems().get(0).getCountVariance(), 1e-9);
		stored.setVarificationDate(new Date());
		stored.setVerifiedBy("Manager J19"); //$NON-NLS-1$
		// Saving with true after setting the verification fields is what brings the stock from 10
		// down to 7.
		StockCountDAO.getInstance().saveOrUpdate(stored, true);

		InventoryStock stock = InventoryStockDAO.getInstance().getInventoryStock(oil, store, null);
		assertEquals(7.0, stock.getQuantityInHand(), 1e-9);
		// The same reference must now appear among verified counts.
		assertEquals(1, StockCountDAO.getInstance().findBy(String.valueOf(reference), null, null, true).size());
	}
}
