package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.telvelix.model.Pagination;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.views.ReservationSearchCriteria;

/**
 * Reservation orders imported from JSON (a second order of the member at the same time is
 * pulled later is merged into the first one's ticket, a repeated order is skipped), then found by day and member id.
 */
class ReservationDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		// A store must exist before import. It is added only when missing.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
	}

	/**
	 * Every order uses the same time and member sf-m-77, so two of them merge unless a caller
	 * replaces the member.
	 */
	private static String order(String id, String itemId, String item, double price, double quantity) {
		return "{\"id\":\"" + id + "\",\"reservationDate\":\"2026-03-14T19:30:00Z\"," //$NON-NLS-1$ //$NON-NLS-2$
				+ "\"member\":{\"id\":\"sf-m-77\",\"sfId\":\"sf-m-77\",\"name\":\"Ana Ruiz\"}," //$NON-NLS-1$
				+ "\"salesArea\":{\"id\":\"sa-terrace\",\"name\":\"Terrace\"}," //$NON-NLS-1$
				+ "\"items\":[{\"id\":\"" + itemId + "\",\"name\":\"" + item + "\",\"unitPrice\":" + price + ",\"quantity\":" + quantity + "}]}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	@Test
	void importedOrdersMergeBySameMemberAndTimeAndAreFoundByDayAndMember() throws Exception {
		OrderType dineIn = new OrderType();
		dineIn.setName("DINE IN"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().save(dineIn);
		Customer ana = new Customer();
		ana.setId("sf-m-77"); //$NON-NLS-1$
		ana.setMemberId("M-0077"); //$NON-NLS-1$
		ana.setName("Ana Ruiz"); //$NON-NLS-1$
		CustomerDAO.getInstance().save(ana);

		// A new order adds one reservation.
		assertEquals(1, ReservationDAO.getInstance().addFromJSON("[" + order("res-1", "no-menu-1", "Set dinner", 30.0, 2) + "]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// This counts as 1, but its item joins res-1's ticket because the member and time are the
		// same.
		assertEquals(1, ReservationDAO.getInstance().addFromJSON("[" + order("res-2", "no-menu-2", "Wine", 12.5, 1) + "]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Repeating an order id is skipped, so the count is 0.
		assertEquals(0, ReservationDAO.getInstance().addFromJSON("[" + order("res-1", "no-menu-1", "Set dinner", 30.0, 2) + "]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

		Ticket ticket = TicketDAO.getInstance().loadFullTicket("res-1"); //$NON-NLS-1$
		// The ticket holds res-1's item and res-2's merged item.
		assertEquals(2, ticket.getTicketItems().size());
		assertEquals("sa-terrace", ticket.getSalesAreaId()); //$NON-NLS-1$
		// The ticket takes the order type saved above.
		assertEquals(dineIn.getId(), ticket.getOrderTypeId());
		// 30 × 2 + 12.5 × 1 = 72.5.
		assertEquals(72.5, ticket.getSubtotalAmount(), 1e-9);

		Pagination<Ticket> page = new Pagination<>(0, 10);
		// A search from 08:00 that day with "m-0077" in lower case still finds member "M-0077".
		ReservationDAO.getInstance().findReservations(page,
				new ReservationSearchCriteria(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-03-14 08:00"), "m-0077", false, null, false, null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The merged order is a single ticket, so one row.
		assertEquals(1, page.getNumRows());
		assertEquals("res-1", page.getDataList().get(0).getId()); //$NON-NLS-1$
	}

	@Test
	void aMemberNotYetStoredIsStoredOnceUnderItsId() throws Exception {
		OrderType takeOut = new OrderType();
		takeOut.setName("TAKE OUT"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().save(takeOut);
		String member = "\"member\":{\"id\":\"cust-88\",\"sfId\":\"sf-88\",\"name\":\"Ben Cole\"}"; //$NON-NLS-1$
		// Swaps in a member whose id differs from its sfId and who is not stored yet.
		String first = order("res-88a", "no-menu-3", "Tea", 3.0, 1).replaceFirst("\"member\":\\{[^}]*\\}", member); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// The second order is a day later, so it is not merged with the first.
		String second = first.replace("res-88a", "res-88b").replace("2026-03-14", "2026-03-15"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		assertEquals(1, ReservationDAO.getInstance().addFromJSON("[" + first + "]")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(1, ReservationDAO.getInstance().addFromJSON("[" + second + "]")); //$NON-NLS-1$ //$NON-NLS-2$
		// The member is stored under its JSON id, with its sfId kept as the member id.
		assertEquals("sf-88", CustomerDAO.getInstance().findById("cust-88").getMemberId()); //$NON-NLS-1$ //$NON-NLS-2$
		// The second order finds the stored member by id instead of adding another.
		assertEquals("cust-88", TicketDAO.getInstance().get("res-88b").getCustomerId()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
