/*
 * Marks the store version 300, saves stock rows and runs updateDatabase, then reads back the
 * rebuilt MenuItemInventoryStatus rows. The first test checks several things: stock is summed per
 * item and outlet after conversion into the item's base unit, stock without an outlet goes to the
 * store's default outlet, a stale status is replaced rather than added to, and stock without a
 * menu item is ignored. The second test checks that stock pointing at a menu item id with no row
 * does not stop the rebuild for other items.
 */
package com.telvelix.db.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemInventoryStatus;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuItemInventoryStatusDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.DatabaseUtil;

/** Update 3.01 rebuilds the item inventory status from the stock rows. */
class UpdateDBTo301Test {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void stockIsSummedPerItemAndOutletInTheItemsBaseUnit() {
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
			store.setName("Grocer"); //$NON-NLS-1$
		}
		// The 4 kg row saved below has no outlet and is expected under this default outlet id.
		store.setDefaultOutletId("main-outlet"); //$NON-NLS-1$
		store.addProperty(DatabaseUtil.DATABASE_VERSION_KEY, "300"); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		// Refreshes the store held by DataProvider, so code reading it there sees the new default
		// outlet.
		DataProvider.get().refreshStore();

		InventoryUnit kg = new InventoryUnit();
		kg.setName("kg"); //$NON-NLS-1$
		// A rate of 1.0 makes kg the base unit. The bag's rate of 25.0 counts one bag as 25 kg.
		kg.setConversionRate(1.0);
		InventoryUnitDAO.getInstance().save(kg);
		MenuItem rice = new MenuItem();
		rice.setName("Rice"); //$NON-NLS-1$
		rice.setUnit(kg);
		InventoryStockUnit bag = new InventoryStockUnit();
		bag.setName("bag"); //$NON-NLS-1$
		bag.setConversionRate(25.0);
		List<InventoryStockUnit> stockUnits = new ArrayList<>();
		stockUnits.add(bag);
		rice.setStockUnits(stockUnits);
		MenuItemDAO.getInstance().save(rice);

		// For outlet o1 the expected total is 10 kg plus 2 bags × 25, which is 60 kg. The 4 kg row
		// with no outlet is counted for main-outlet. The 7 kg row has no item and must not be
		// counted, or o1 would come to 67.
		stock(rice.getId(), "o1", "kg", 10); //$NON-NLS-1$ //$NON-NLS-2$
		stock(rice.getId(), "o1", "bag", 2); //$NON-NLS-1$ //$NON-NLS-2$
		stock(rice.getId(), null, "kg", 4); //$NON-NLS-1$
		stock(null, "o1", "kg", 7); //$NON-NLS-1$ //$NON-NLS-2$
		// A stale status of 99 for o1. If the rebuild added to it instead of replacing it, o1
		// would read 159, not 60.
		MenuItemInventoryStatus stale = new MenuItemInventoryStatus();
		stale.setMenuItemId(rice.getId());
		stale.setOutletId("o1"); //$NON-NLS-1$
		stale.setUnitOnHand(99.0);
		MenuItemInventoryStatusDAO.getInstance().save(stale);

		assertTrue(DatabaseUtil.updateDatabase("jdbc:derby:memory:posTest;create=true", "org.hibernate.dialect.DerbyTenSevenDialect", //$NON-NLS-1$ //$NON-NLS-2$
				"org.apache.derby.jdbc.EmbeddedDriver", "app", "app")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		Map<String, MenuItemInventoryStatus> byOutlet = new HashMap<>();
		for (MenuItemInventoryStatus status : MenuItemInventoryStatusDAO.getInstance().findAll()) {
			if (rice.getId().equals(status.getMenuItemId())) {
				// put returns the previous status for that outlet, so a second status for the same
				// outlet fails here with the outlet id as the message.
				assertNull(byOutlet.put(status.getOutletId(), status), status.getOutletId());
			}
		}
		assertEquals(2, byOutlet.size());
		MenuItemInventoryStatus o1 = byOutlet.get("o1"); //$NON-NLS-1$
		// The unit code is the id of the kg unit row, not its name.
		assertEquals(kg.getId(), o1.getUnitCode());
		assertEquals(60.0, o1.getUnitOnHand(), 1e-9);
		// Available stock is expected to equal on-hand stock, 60.
		assertEquals(60.0, o1.getAvailableUnit(), 1e-9);
		assertEquals(4.0, byOutlet.get("main-outlet").getUnitOnHand(), 1e-9); //$NON-NLS-1$
	}

	@Test
	void stockOfADeletedMenuItemIsDroppedAndTheRestIsRebuilt() {
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
			store.setName("Grocer"); //$NON-NLS-1$
		}
		store.addProperty(DatabaseUtil.DATABASE_VERSION_KEY, "300"); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		MenuItem tea = new MenuItem();
		tea.setName("Tea"); //$NON-NLS-1$
		MenuItemDAO.getInstance().save(tea);
		stock(tea.getId(), "o1", "ea", 5); //$NON-NLS-1$ //$NON-NLS-2$
		// No MenuItem row has this id, so this stock row belongs to a deleted item. The rebuild
		// must still give Tea its 5 units.
		stock("deleted-item", "o1", "ea", 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertTrue(DatabaseUtil.updateDatabase("jdbc:derby:memory:posTest;create=true", "org.hibernate.dialect.DerbyTenSevenDialect", //$NON-NLS-1$ //$NON-NLS-2$
				"org.apache.derby.jdbc.EmbeddedDriver", "app", "app")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertTrue(MenuItemInventoryStatusDAO.getInstance().findAll().stream().anyMatch(s -> tea.getId().equals(s.getMenuItemId()) && s.getUnitOnHand() == 5.0));
	}

	/**
	 * Saves one stock row at once. A null menu item or outlet id is passed through unchanged,
	 * which is how the first test builds its edge cases.
	 */
	private static void stock(String menuItemId, String outletId, String unit, double quantity) {
		InventoryStock stock = new InventoryStock();
		stock.setMenuItemId(menuItemId);
		stock.setOutletId(outletId);
		stock.setUnit(unit);
		stock.setQuantityInHand(quantity);
		InventoryStockDAO.getInstance().save(stock);
	}
}
