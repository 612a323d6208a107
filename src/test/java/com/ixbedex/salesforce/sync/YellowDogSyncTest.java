/*
 * Tests the YellowDog sync against a local YellowDogStandInServer on a free port. The setup points
 * the store's YellowDog client id, user name, password, token URL and fetch URL at that server.
 * The first test fetches the one store the server offers, then syncs a closed ticket and checks
 * that the sale was posted once and its item marked synced. The second test syncs with a wrong
 * password and expects a failure that leaves its item unsynced. Both tests share the server and
 * the store row, so the second restores the password and marks its item synced in a finally block.
 */
package com.ixbedex.salesforce.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ixbedex.yellowDog.YellowDogUtil;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.YellowDogStore;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.yellowdog.YellowDogStandInServer;

/**
 * The YellowDog settings point at the YellowDog stand-in; the stores are fetched, and the
 * sold items of closed tickets are uploaded once.
 */
class YellowDogSyncTest {
	/**
	 * Shared by both tests; it is created and started in the setup and stopped once after all
	 * tests.
	 */
	private static YellowDogStandInServer yellowDog;

	@BeforeAll
	static void pointStoreAtStandIn() throws Exception {
		TestDatabase.open();
		// Port 0 lets the server pick a free port, so the token and fetch URLs are read back from
		// it after start. The three strings match the credentials the store is given below; the
		// second test changes only the password.
		yellowDog = new YellowDogStandInServer(0, "yd-client", "pos", "yd-pass"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The single store the server offers, with revenue center Golf and noOnHand true, which
		// the first test reads back through YellowDogUtil.
		yellowDog.setStores(new JSONArray().put(new JSONObject().put("id", "YD-7").put("name", "Pro shop").put("revenueCenter", "Golf") //$NON-NLS-1$
				.put("noOnHand", true).put("created", "2026-11-30T08:00:00"))); //$NON-NLS-1$
		yellowDog.start();
		// Reuses the store row when the test database already has one, otherwise creates it, so
		// the settings land on the row that StoreDAO.getRestaurant returns.
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
		}
		store.setClientId("yd-client"); //$NON-NLS-1$
		store.setYellowDogUserName("pos"); //$NON-NLS-1$
		store.setClientPassword("yd-pass"); //$NON-NLS-1$
		store.setYellowDogsTokenUrl(yellowDog.getTokenUrl());
		store.setYellowDogsFetchUrl(yellowDog.getFetchUrl());
		StoreDAO.getInstance().saveOrUpdate(store);
		// The cached store in DataProvider is refreshed after the save, so later reads see the new
		// URLs and credentials.
		DataProvider.get().refreshStore();
	}

	@AfterAll
	static void stop() {
		yellowDog.stop();
	}

	@Test
	void storesAreFetchedAndClosedTicketItemsAreUploadedOnce() throws Exception {
		List<YellowDogStore> stores = YellowDogUtil.getYellowDogStore();
		assertEquals(1, stores.size());
		assertEquals("Golf", stores.get(0).getRevenueCenter()); //$NON-NLS-1$
		assertTrue(stores.get(0).isNoOnHand());

		User cashier = new User();
		cashier.setFirstName("Lou"); //$NON-NLS-1$
		cashier.setPassword("yd-cashier"); //$NON-NLS-1$
		UserDAO.getInstance().save(cashier);
		// Terminal 7301 and its key differ from the second test's 7302, so each test saves its own
		// terminal.
		Terminal terminal = new Terminal(7301);
		terminal.setName("Pro shop till"); //$NON-NLS-1$
		terminal.setTerminalKey("yellow-dog-sync-test"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setClosingDate(new Date());
		ticket.setClosed(true);
		ticket.setVoided(false);
		ticket.setOwner(cashier);
		ticket.setTerminal(terminal);
		// The glove carries store id YD-7, the id of the fetched store; the court fee carries
		// none. The assertions expect one posted sale whose first line is the glove.
		TicketItem glove = new TicketItem();
		glove.setName("Glove"); //$NON-NLS-1$
		glove.setMenuItemId("glove-1"); //$NON-NLS-1$
		glove.setQuantity(2.0);
		glove.setUnitPrice(15.0);
		glove.setYellowDogStoreId("YD-7"); //$NON-NLS-1$
		ticket.addTicketItem(glove);
		TicketItem courtFee = new TicketItem();
		courtFee.setName("Court fee"); //$NON-NLS-1$
		courtFee.setQuantity(1.0);
		ticket.addTicketItem(courtFee);
		TicketDAO.getInstance().saveOrUpdate(ticket);

		YellowDogSyncable syncable = new YellowDogSyncable();
		syncable.setSyncView(new NoSyncView());
		// NoSyncView ignores every progress and cancel call, so doSync runs without any dialog.
		syncable.doSync();

		JSONArray posted = yellowDog.getTransactions();
		assertEquals(1, posted.length());
		JSONObject sale = posted.getJSONObject(0);
		assertEquals("YD-7", sale.getJSONObject("store").getString("id")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("Pro shop till", sale.getString("registerName")); //$NON-NLS-1$ //$NON-NLS-2$
		// The first line's thirdPartyLineId equals the ticket item's own id, which ties the
		// uploaded line back to the item.
		assertEquals(glove.getId(), sale.getJSONArray("lines").getJSONObject(0).getString("thirdPartyLineId")); //$NON-NLS-1$ //$NON-NLS-2$
		// Read back from the database rather than from the in-memory glove, so the stored synced
		// flag is what is checked.
		assertTrue(TicketItemDAO.getInstance().get(glove.getId()).isYellowDogSynced());
		// A second sync with no unsynced item left ends in a PosException, and the server's
		// transaction count stays as asserted above.
		assertThrows(PosException.class, syncable::doSync);
	}

	@Test
	void refusedUploadEndsTheSyncWithAnError() throws Exception {
		User cashier = new User();
		cashier.setFirstName("Max"); //$NON-NLS-1$
		cashier.setPassword("yd-refused"); //$NON-NLS-1$
		UserDAO.getInstance().save(cashier);
		Terminal terminal = new Terminal(7302);
		terminal.setTerminalKey("yellow-dog-refused-test"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setClosingDate(new Date());
		ticket.setClosed(true);
		ticket.setOwner(cashier);
		ticket.setTerminal(terminal);
		TicketItem cap = new TicketItem();
		cap.setName("Cap"); //$NON-NLS-1$
		cap.setQuantity(1.0);
		cap.setYellowDogStoreId("YD-7"); //$NON-NLS-1$
		ticket.addTicketItem(cap);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		Store store = StoreDAO.getRestaurant();
		// The wrong password is saved and refreshed before the sync; the finally block puts the
		// right one back for any later sync.
		store.setClientPassword("wrong"); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
		try {
			YellowDogSyncable syncable = new YellowDogSyncable();
			syncable.setSyncView(new NoSyncView());
			// the sync dialog shows the error; an error dialog of the sync itself would wait here
			assertThrows(RuntimeException.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(20), syncable::doSync));
			// The failed sync leaves the cap's stored item unsynced.
			assertFalse(TicketItemDAO.getInstance().get(cap.getId()).isYellowDogSynced());
		} finally {
			store.setClientPassword("yd-pass"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
			DataProvider.get().refreshStore();
			TicketItem stored = TicketItemDAO.getInstance().get(cap.getId());
			stored.setYellowDogSynced(true); // leaves the other test its own item alone to upload
			TicketItemDAO.getInstance().update(stored);
		}
	}

	/**
	 * Every method is empty; checkCancelStatus never signals a cancel, so a sync runs to its end
	 * or to its error.
	 */
	private static class NoSyncView implements SyncView {
		public void setSyncMessage(String message) {
		}

		public void setCanceled(boolean canceled) {
		}

		public void dispose() {
		}

		public void setProgressMaximum(int max) {
		}

		public void setProgressValue(int value) {
		}

		public void checkCancelStatus() {
		}
	}
}
