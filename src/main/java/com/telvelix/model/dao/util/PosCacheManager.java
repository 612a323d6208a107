package com.telvelix.model.dao.util;

import com.telvelix.model.CustomerGroup;
import com.telvelix.model.Department;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.SalesArea;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.util.DataProvider;

/**
 * The base of IxbedexCacheManager: inventory locations and the price of an item, and the tax
 * groups read once into DataProvider's cache.
 */
public class PosCacheManager {

	public PosCacheManager() {
		loadTaxGroups();
	}

	/** Reads the stored tax groups into the cache. */
	protected void loadTaxGroups() {
		for (TaxGroup taxGroup : TaxGroupDAO.getInstance().findAll()) {
			// getObjectOf keeps each group under its class and id, so later lookups by id skip the
			// database. This lasts until DataProvider.initialize clears the cache or
			// refreshTaxGroup drops the entries.
			DataProvider.get().getObjectOf(TaxGroup.class, taxGroup.getId());
		}
	}

	public InventoryLocation getInventoryLocationById(String inventoryLocationId) {
		return inventoryLocationId == null ? null : DataProvider.get().getObjectOf(InventoryLocation.class, inventoryLocationId);
	}

	/** The item's own price (the program's items hold no price rule of their own). */
	public double getPriceFromPriceRule(MenuItem menuItem, OrderType orderType, Department department, SalesArea salesArea, CustomerGroup customerGroup) {
		// Only the item counts here; order type, department, sales area and customer group never
		// change the price, and a null price reads as 0.
		return menuItem.getPrice() == null ? 0 : menuItem.getPrice();
	}
}
