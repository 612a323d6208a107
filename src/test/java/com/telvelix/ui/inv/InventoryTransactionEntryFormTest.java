/*
 * Stocks 10 of an item into each of two locations, makes the second one the current terminal's out
 * location, then checks that a stock-out already holding the first location as its source keeps it
 * after the entry form's updateModel. The current terminal is replaced only inside the try block
 * and restored in finally, so tests run later see the terminal they had before.
 */
package com.telvelix.ui.inv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.util.DataProvider;

/**
 * Stock out (a licensed tool, started here behind the check): a stock-out opened with its
 * stored location is taken from that location, not from the default one.
 */
class InventoryTransactionEntryFormTest {

	@Test
	void aStockOutOpenedWithItsLocationIsTakenFromThatLocation() throws Exception {
		TestDatabase.open();
		InventoryUnit kg = new InventoryUnit();
		kg.setCode("kgTEF"); //$NON-NLS-1$
		kg.setName("Kilogram TEF"); //$NON-NLS-1$
		// The unit is saved under the code kgTEF, the same string each transaction below passes to
		// setUnit.
		kg.setConversionRate(1.0);
		InventoryUnitDAO.getInstance().save(kg);
		MenuItem sugar = new MenuItem();
		sugar.setName("Sugar TEF"); //$NON-NLS-1$
		sugar.setInventoryItem(true);
		sugar.setUnit(kg);
		MenuItemDAO.getInstance().save(sugar);
		InventoryLocation shelf = new InventoryLocation();
		shelf.setName("Shelf TEF"); //$NON-NLS-1$
		InventoryLocation back = new InventoryLocation();
		back.setName("Back TEF"); //$NON-NLS-1$
		// Both locations are saved in one batch so they have ids before stock is put into them and
		// before the terminal refers to back by id.
		InventoryTransactionDAO.getInstance().performBatchSave(shelf, back);
		// Each location gets 10, so either one holds enough for the 4 taken out below; the result
		// therefore shows which location was chosen, not which one had stock.
		stockIn(sugar, shelf);
		stockIn(sugar, back);
		// this terminal's out location is the test's own, whatever other tests flagged
		Terminal previous = DataProvider.get().getCurrentTerminal();
		Terminal terminal = new Terminal();
		// back is the out location the form must not switch to.
		terminal.setInventoryOutLocationId(back.getId());
		DataProvider.get().setCurrentTerminal(terminal);
		try {
			InventoryTransaction out = new InventoryTransaction();
			out.setMenuItem(sugar);
			out.setTransactionType(InventoryTransactionType.OUT);
			out.setUnit("kgTEF"); //$NON-NLS-1$
			out.setQuantity(4.0);
			out.setFromInventoryLocation(shelf);
			assertTrue(new InventoryTransactionEntryForm(out).updateModel());
			// The source must still be shelf's id after updateModel, not back's.
			assertEquals(shelf.getId(), out.getFromLocationId());
		} finally {
			DataProvider.get().setCurrentTerminal(previous);
		}
	}

	/**
	 * Puts 10 of the item into the location by calling adjustInventoryStock directly in its own
	 * session and committing, without going through a form; try-with-resources closes the session
	 * even if the commit throws.
	 */
	private static void stockIn(MenuItem item, InventoryLocation location) {
		InventoryTransaction in = new InventoryTransaction();
		in.setMenuItem(item);
		in.setTransactionType(InventoryTransactionType.IN);
		in.setUnit("kgTEF"); //$NON-NLS-1$
		in.setQuantity(10.0);
		in.setTransactionDate(new Date());
		in.setToInventoryLocation(location);
		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			InventoryTransactionDAO.getInstance().adjustInventoryStock(in, session);
			session.getTransaction().commit();
		}
	}
}
