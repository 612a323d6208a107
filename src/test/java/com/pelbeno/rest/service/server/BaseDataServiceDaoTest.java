/*
 * Tests the sync receiver that stores tickets sent from elsewhere. A JSON body whose "data" array
 * holds ticket objects is parsed and saved, and the ticket can be loaded back with its items. The
 * test also checks the rule that a received copy replaces the stored one only when its date is
 * later. Both tests share the in-memory database opened once in db().
 */
package com.pelbeno.rest.service.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;

/**
 * The sync receiver stores the tickets another terminal or the cloud sends.
 */
class BaseDataServiceDaoTest {

	/**
	 * Opens the shared database and makes sure a store row exists. It then reloads the store into
	 * DataProvider so code that asks for the current store sees that row.
	 */
	@BeforeAll
	static void db() {
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
	}

	@Test
	void aReceivedTicketIsStoredWithItsItems() throws Exception {
		// One ticket, S-1 of outlet o1, with a single item of 2 teas at 1.5. It is loaded back by
		// id and outlet to check that the item list survived.
		String request = "{\"data\":[{\"id\":\"S-1\",\"outletId\":\"o1\",\"terminalId\":1,\"ticketItems\":[" //$NON-NLS-1$
				+ "{\"id\":\"S-1-1\",\"name\":\"Tea\",\"quantity\":2.0,\"unitPrice\":1.5,\"menuItemId\":\"tea\"}]}]}"; //$NON-NLS-1$

		BaseDataServiceDao.get().saveOrUpdateTickets(request, false);

		Ticket stored = TicketDAO.getInstance().loadFullTicket("S-1", "o1"); //$NON-NLS-1$ //$NON-NLS-2$
		assertNotNull(stored);
		assertEquals(1, stored.getTicketItems().size());
		assertEquals("Tea", stored.getTicketItems().get(0).getName()); //$NON-NLS-1$
		assertEquals(2.0, stored.getTicketItems().get(0).getQuantity(), 1e-9);
	}

	@Test
	void onlyANewerCopyReplacesTheStoredOne() {
		// With the stored copy dated 1000 ms, a copy dated 2000 ms is saved and one dated 500 ms
		// is not; equal dates are not exercised here.
		Date stored = new Date(1000);
		assertTrue(BaseDataServiceDao.get().shouldSave(new Date(2000), stored));
		assertFalse(BaseDataServiceDao.get().shouldSave(new Date(500), stored));
	}
}
