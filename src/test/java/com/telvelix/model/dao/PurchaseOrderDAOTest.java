/*
 * Saves a unit, an inventory item holding 20 on hand and a location at outlet main. It then saves
 * a debit purchase order for 29 units through PurchaseOrderDAO.saveOrUpdate with all three flags
 * set. The item's on-hand count, the order line's received quantity and InventoryStockDAO's
 * per-outlet summary are all expected to reflect that receipt.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.Store;
import com.telvelix.model.util.DataProvider;

/**
 * Receiving a purchase order moves stock in, and the item's on-hand stock per
 * outlet, through PurchaseOrderDAO and InventoryStockDAO.
 */
class PurchaseOrderDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		// A blank store is saved only when none exists; refreshStore then loads whichever store is
		// stored.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
	}

	@Test
	void aReceivedOrderAddsItsQuantityToTheLocationsStock() {
		InventoryUnit pieces = new InventoryUnit();
		pieces.setName("pcs"); //$NON-NLS-1$
		InventoryUnitDAO.getInstance().save(pieces);
		MenuItem gauze = new MenuItem();
		gauze.setName("Gauze roll"); //$NON-NLS-1$
		gauze.setInventoryItem(true);
		gauze.setUnit(pieces);
		// The 20 is set straight on the item, with no stock movement behind it.
		gauze.setUnitOnHand(20.0);
		MenuItemDAO.getInstance().save(gauze);
		InventoryLocation pharmacy = new InventoryLocation();
		pharmacy.setName("Pharmacy"); //$NON-NLS-1$
		pharmacy.setOutletId("main"); //$NON-NLS-1$
		InventoryTransactionDAO.getInstance().performBatchSave(pharmacy);

		PurchaseOrder order = new PurchaseOrder();
		order.setOrderId("PO-7"); //$NON-NLS-1$
		order.setType(PurchaseOrder.DEBIT);
		order.setInventoryLocation(pharmacy);
		order.setOutletId("main"); //$NON-NLS-1$
		order.setDueAmount(0.0);
		order.setOrderItems(new ArrayList<>());
		PurchaseOrderItem item = new PurchaseOrderItem();
		item.setMenuItemId(gauze.getId());
		item.setItemQuantity(29.0);
		item.setQuantityToReceive(29.0);
		item.setUnitCost(1.25);
		// The line's unit-name field is given the unit's id, not its name.
		item.setItemUnitName(pieces.getId());
		order.addToorderItems(item);

		// With all three flags true, this single call is expected to receive the line as well as
		// save the order.
		PurchaseOrderDAO.getInstance().saveOrUpdate(order, true, true, true);

		// 20 already on hand plus 29 received gives 49.
		assertEquals(49.0, MenuItemDAO.getInstance().get(gauze.getId()).getUnitOnHand(), 1e-9);
		PurchaseOrderItem stored = PurchaseOrderDAO.getInstance().get(order.getId()).getOrderItems().get(0);
		assertEquals(29.0, stored.getQuantityReceived(), 1e-9);
		Map<String, String> onHand = InventoryStockDAO.getInstance().getOutletwiseOnHandQuantity(gauze);
		// The per-outlet figure shows only the 29 moved in at outlet main, not the 20 set directly
		// on the item. It is written as a whole number followed by the unit name.
		assertEquals("29 pcs", onHand.get("main")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
