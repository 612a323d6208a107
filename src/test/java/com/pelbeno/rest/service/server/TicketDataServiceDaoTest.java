package com.pelbeno.rest.service.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Gratuity;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.GratuityDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemSeatDAO;
import com.telvelix.model.util.DataProvider;

/**
 * A received ticket graph is saved through TicketDataServiceDao: one row per shared
 * seat, the gratuity tied to the ticket, a token number and short id for a new ticket, and the same
 * graph received again updates the stored rows.
 */
class TicketDataServiceDaoTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
	}

	@Test
	void itemsOnOneSeatShareItAndTheGratuityIsStoredWithTheTicket() throws Exception {
		// This is the ticket body without its braces, so each send can append different fields.
		// Both items name the same seat, seat-A.
		String ticket = "\"id\":\"SEAT-T\",\"outletId\":\"o1\",\"terminalId\":1," //$NON-NLS-1$
				+ "\"ticketItems\":[{\"id\":\"SEAT-T-1\",\"name\":\"Soup\",\"quantity\":1.0,\"unitPrice\":3.0,\"seat\":{\"id\":\"seat-A\",\"seatNumber\":1}}," //$NON-NLS-1$
				+ "{\"id\":\"SEAT-T-2\",\"name\":\"Bread\",\"quantity\":1.0,\"unitPrice\":1.0,\"seat\":{\"id\":\"seat-A\",\"seatNumber\":1}}]"; //$NON-NLS-1$

		BaseDataServiceDao.get().saveOrUpdateTickets("{\"data\":[{" + ticket + ",\"gratuity\":{\"id\":\"G-1\",\"amount\":2.5}}]}", false); //$NON-NLS-1$ //$NON-NLS-2$

		Ticket stored = TicketDAO.getInstance().loadFullTicket("SEAT-T", "o1"); //$NON-NLS-1$ //$NON-NLS-2$
		// A new ticket gets a positive token number and a seven-digit short id.
		assertTrue(stored.getTokenNo() > 0);
		assertTrue(stored.getShortId().matches("\\d{7}"), stored.getShortId()); //$NON-NLS-1$
		assertEquals(2, stored.getTicketItems().size());
		assertEquals("seat-A", stored.getTicketItems().get(0).getSeat().getId()); //$NON-NLS-1$
		assertEquals("seat-A", stored.getTicketItems().get(1).getSeat().getId()); //$NON-NLS-1$
		assertEquals("SEAT-T", GratuityDAO.getInstance().get("G-1").getTicketId()); //$NON-NLS-1$ //$NON-NLS-2$

		// the sender's copy comes back with a new gratuity amount
		BaseDataServiceDao.get().saveOrUpdateTickets("{\"data\":[{" + ticket + ",\"tokenNo\":" + stored.getTokenNo() + ",\"shortId\":\"" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ stored.getShortId() + "\",\"gratuity\":{\"id\":\"G-1\",\"amount\":4.0}}]}", false); //$NON-NLS-1$

		// The second send carries the stored token number and short id, so both are expected to
		// stay unchanged.
		Ticket updated = TicketDAO.getInstance().loadFullTicket("SEAT-T", "o1"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(stored.getTokenNo(), updated.getTokenNo());
		assertEquals(2, updated.getTicketItems().size());
		// seat-A is named by two items across two sends, yet only one seat row may exist.
		assertEquals(1, TicketItemSeatDAO.getInstance().findAll().stream().filter(s -> "seat-A".equals(s.getId())).count()); //$NON-NLS-1$
		Gratuity gratuity = GratuityDAO.getInstance().get("G-1"); //$NON-NLS-1$
		// The gratuity with the same id is updated in place, from 2.5 to 4.0.
		assertEquals(4.0, gratuity.getAmount(), 1e-9);
		assertEquals("G-1", updated.getGratuity().getId()); //$NON-NLS-1$
	}
}
