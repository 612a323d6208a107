/*
 * Saves two priced items and wraps each in a PriceHistoryAction, then changes only one item's cost
 * and hands both actions to saveItemPriceHistory. The test expects exactly one history row, for
 * the changed item, holding the new cost with its unchanged price.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PriceHistory;
import com.telvelix.services.PriceHistoryAction;

class PriceHistoryDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	/**
	 * The item is saved at once, so it has an id before any action or history row refers to it.
	 */
	private static MenuItem item(String name, double price, double cost) {
		MenuItem item = new MenuItem();
		item.setName(name);
		item.setPrice(price);
		item.setBuyPrice(cost);
		MenuItemDAO.getInstance().saveOrUpdate(item);
		return item;
	}

	@Test
	void onlyItemsWhosePriceOrCostChangedGetAHistoryRow() {
		MenuItem paracetamol = item("Paracetamol 500", 2.0, 1.2); //$NON-NLS-1$
		MenuItem bandage = item("Bandage", 5.0, 3.0); //$NON-NLS-1$
		Map<MenuItem, PriceHistoryAction> actions = new HashMap<>();
		// Both actions are made before the cost change below; the bandage, never changed, is
		// expected to get no row.
		actions.put(paracetamol, new PriceHistoryAction(paracetamol));
		actions.put(bandage, new PriceHistoryAction(bandage));
		paracetamol.setBuyPrice(1.5);

		PriceHistoryDAO.getInstance().saveItemPriceHistory(actions);

		assertTrue(PriceHistoryDAO.getInstance().hasPriceHistory(paracetamol, null));
		assertFalse(PriceHistoryDAO.getInstance().hasPriceHistory(bandage, null));
		// The second argument narrows the lookup: with true nothing is found for the changed item,
		// while null and false both find its row.
		assertFalse(PriceHistoryDAO.getInstance().hasPriceHistory(paracetamol, true));
		List<PriceHistory> histories = PriceHistoryDAO.getInstance().getPriceHistories(paracetamol, false);
		assertEquals(1, histories.size());
		// 1.5 is the new cost, not the 1.2 it was saved with; the price 2.0 is stored alongside
		// it.
		assertEquals(1.5, histories.get(0).getCost());
		assertEquals(2.0, histories.get(0).getPrice());
	}
}
