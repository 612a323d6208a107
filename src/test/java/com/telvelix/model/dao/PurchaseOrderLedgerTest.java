/*
 * Inserts the default chart of accounts and makes sure a store exists. It saves a user, vendor,
 * location and item, sets that user as current, and receives a ten-unit debit order at 25 each
 * with receivePurchaseOrders inside the caller's transaction. The test checks the order's status,
 * line quantities, receiving user and the item's stock. It then loads the ledger rows tagged with
 * the order id and expects one debit to the inventory account and one other row to the account
 * looked up as payable, each for the order total.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.DefaultCOADataInserter;

/** Receiving a purchase order moves its items into stock and posts the inventory debit against the payable credit. */
class PurchaseOrderLedgerTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		// The accounts looked up by code at the end come from this default chart, so it has to be
		// inserted before anything is posted.
		new DefaultCOADataInserter().insert();
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Clinic");
			StoreDAO.getInstance().save(store);
		}
	}

	@AfterEach
	void noUser() {
		// The current user lives in the DataProvider.get() instance; clearing it after each test
		// keeps the store keeper from carrying into later tests.
		DataProvider.get().setCurrentUser(null);
	}

	@Test
	void receivedOrderIsStockedAndPosted() {
		User storeKeeper = new User();
		storeKeeper.setPassword("po-ledger-test");
		InventoryVendor vendor = new InventoryVendor();
		vendor.setName("Pharma Ltd");
		InventoryLocation location = new InventoryLocation();
		MenuItem gauze = new MenuItem();
		gauze.setName("Gauze");
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(storeKeeper);
			session.save(vendor);
			session.save(location);
			session.save(gauze);
			tx.commit();
		}
		// Set only after the user is committed; the receipt is expected to record this user as the
		// receiver, checked below.
		DataProvider.get().setCurrentUser(storeKeeper);

		PurchaseOrder order = new PurchaseOrder();
		order.setOrderId("PO-1001");
		order.setType(PurchaseOrder.DEBIT);
		order.setVendor(vendor);
		order.setInventoryLocation(location);
		// The code given here is the account the debit entry is later expected on.
		order.putCOAId("1005"); // inventory
		PurchaseOrderItem item = new PurchaseOrderItem();
		item.setMenuItem(gauze);
		item.setItemQuantity(10.0);
		item.setUnitPrice(25.0);
		item.setUnitCost(25.0);
		item.setQuantityToReceive(10.0);
		order.addToorderItems(item);
		// calculatePrice works out the order total from its line: 10 units at 25 give 250, the
		// amount each ledger entry must carry.
		order.calculatePrice();

		try (Session session = PurchaseOrderDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			// Runs inside the caller's transaction; its stock, status and ledger changes are read
			// back in fresh sessions only after tx.commit.
			PurchaseOrderDAO.getInstance().receivePurchaseOrders(session, order);
			tx.commit();
		}

		PurchaseOrder received = PurchaseOrderDAO.getInstance().get(order.getId());
		assertEquals(PurchaseOrder.ORDER_FULLY_RECEIVED, received.getStatus().intValue()); // 250 still due
		assertEquals(10.0, received.getOrderItems().get(0).getQuantityReceived());
		// The 10 units move from quantityToReceive into quantityReceived, leaving nothing to
		// receive.
		assertEquals(0.0, received.getOrderItems().get(0).getQuantityToReceive());
		assertEquals(storeKeeper.getId(), received.getReceivedByUserId());
		// The item was saved with no on-hand value, so its count equals the 10 received.
		assertEquals(10.0, MenuItemDAO.getInstance().get(gauze.getId()).getUnitOnHand());

		try (Session session = GenericDAO.getInstance().createNewSession()) {
			// Entries are filtered by the purchaseOrderId property, so only the rows posted for
			// this order are counted.
			List<LedgerEntry> entries = session.createCriteria(LedgerEntry.class).add(Restrictions.eq("purchaseOrderId", order.getId())).list();
			assertEquals(2, entries.size());
			ChartOfAccounts inventory = DataProvider.get().getCOAFromMap("1005", session);
			ChartOfAccounts payable = DataProvider.get().getCOAFromMap("2001", session);
			for (LedgerEntry entry : entries) {
				assertEquals(250.0, entry.getAmount());
				// Direction is compared with DirectionType's type number; any entry that is not a
				// debit must be on the payable account.
				if (entry.getDirection() == DirectionType.DEBIT.getTypeNo()) {
					assertEquals(inventory.getId(), entry.getAccountId());
				}
				else {
					assertEquals(payable.getId(), entry.getAccountId());
				}
			}
		}
	}
}
