/*
 * Checks how InventoryService.adjustMenuItemCost updates a menu item's cost after a purchase.
 * Purchase quantity and price are converted into the item's own unit by the units' conversion
 * rates. The store's inventory.pricing.method property picks the rule: the average method blends
 * stock on hand with the purchase, while the last purchase method takes the purchase price. A unit
 * whose conversion rate is zero counts as one.
 */
package com.telvelix.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

class InventoryServiceTest {

	@Test
	void purchaseSetsTheItemCostByTheStoresPricingMethodInTheItemsUnit() {
		TestDatabase.open();
		InventoryUnit kilogram = new InventoryUnit();
		// Rates are relative to the kilogram: one kilogram is 1000 grams.
		kilogram.setConversionRate(1.0);
		InventoryUnit gram = new InventoryUnit();
		gram.setConversionRate(1000.0);
		InventoryUnitDAO.getInstance().save(kilogram);
		InventoryUnitDAO.getInstance().save(gram);

		MenuItem flour = new MenuItem();
		flour.setName("Flour"); //$NON-NLS-1$
		flour.setUnit(kilogram);
		flour.setUnitOnHand(10.0);
		flour.setCost(2.0);
		MenuItemDAO.getInstance().save(flour);

		// 5000 g bought at 0.005 a gram are 5 kg at 5: (10 x 2 + 5 x 5) / 15 = 3.
		setPricingMethod("avg"); //$NON-NLS-1$
		InventoryService.getInstance().adjustMenuItemCost(flour, 0.005, 5000, gram);
		assertEquals(3.0, flour.getCost(), 1e-9);
		assertEquals(5.0, flour.getLastPurchasedCost(), 1e-9);
		assertEquals(3.0, flour.getAverageUnitPurchasePrice(), 1e-9);

		// The item is read again from the database: 10 at 2, then 10 bought at 4.
		setPricingMethod("last_purchase"); //$NON-NLS-1$
		InventoryService.getInstance().adjustMenuItemCost(flour, 4, 10, kilogram);
		assertEquals(4.0, flour.getCost(), 1e-9);
		// Under the last purchase method the average unit purchase price keeps its earlier 3.
		assertEquals(3.0, flour.getAverageUnitPurchasePrice(), 1e-9);
	}

	@Test
	void aPurchaseInAUnitWithNoConversionRateCountsItAsOne() {
		TestDatabase.open();
		InventoryUnit kilogram = new InventoryUnit();
		kilogram.setConversionRate(1.0);
		InventoryUnit sack = new InventoryUnit();
		sack.setConversionRate(0.0); // no rate given
		InventoryUnitDAO.getInstance().save(kilogram);
		InventoryUnitDAO.getInstance().save(sack);
		MenuItem rice = new MenuItem();
		rice.setName("Rice"); //$NON-NLS-1$
		rice.setUnit(kilogram);
		rice.setUnitOnHand(0.0);
		rice.setCost(0.0);
		MenuItemDAO.getInstance().save(rice);

		setPricingMethod("last_purchase"); //$NON-NLS-1$
		// Two sacks at 3, with no rate, count as 2 kg at 3, so the cost is 3 both in the item's
		// unit and in sacks.
		InventoryService.getInstance().adjustMenuItemCost(rice, 3, 2, sack);
		assertEquals(3.0, rice.getCost(), 1e-9);
		assertEquals(3.0, rice.getCost(sack), 1e-9);
	}

	/**
	 * Saves the method on the store, creating one if none exists, and refreshes the cached store
	 * so the service reads the new setting.
	 */
	private static void setPricingMethod(String method) {
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
		}
		store.addProperty("inventory.pricing.method", method); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
	}
}
