/*
 * Two tests of SalesReportUtil on the test database. The first makes tickets through TicketService
 * the way the tablet does, voids one, and expects gross sales in a window around now to count only
 * the kept ticket. The second saves a ticket with two items that have category names but no
 * category id, and expects the category breakout to give one row per name.
 */
package com.telvelix.services.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CategoryBreakOut;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.services.TicketService;

/**
 * The dashboard's sales of tickets made by the tablet's TicketService, with no flag set by
 * hand; a ticket the service voids is left out.
 */
class SalesReportUtilTest {

	@Test
	void ticketsOfTheTicketServiceAreSalesUnlessVoided() {
		TestDatabase.open();
		User waiter = new User();
		waiter.setFirstName("Tina"); //$NON-NLS-1$
		waiter.setPassword("ticket-service-waiter"); //$NON-NLS-1$
		UserDAO.getInstance().save(waiter);
		MenuItem tea = new MenuItem();
		tea.setName("Masala tea"); //$NON-NLS-1$
		tea.setPrice(1.5);
		MenuItemDAO.getInstance().save(tea);
		// Starts the window a minute back and ends it a minute ahead, so the tickets created next
		// fall inside it.
		Date from = new Date(System.currentTimeMillis() - 60000);

		TicketService service = new TicketService();
		String sold = service.createNewTicket(1, waiter).getId();
		// Two teas at 1.5 on the kept ticket give the expected 3.0. The tea on the cancelled
		// ticket adds another 1.5 that must not be counted.
		service.addItemToTicket(sold, tea.getId(), waiter);
		service.addItemToTicket(sold, tea.getId(), waiter);
		String cancelled = service.createNewTicket(2, waiter).getId();
		service.addItemToTicket(cancelled, tea.getId(), waiter);
		service.cancelTicket(cancelled, "Guest left", waiter.getId()); //$NON-NLS-1$

		try (Session session = TicketDAO.getInstance().createNewSession()) {
			SalesReportUtil report = new SalesReportUtil(from, new Date(System.currentTimeMillis() + 60000), waiter);
			assertEquals(3.0, report.calculateGrossSalesWithOutIncludedTax(session), 1e-9);
		}
	}

	@Test
	void categoriesWithoutAnIdKeepARowEachInTheBreakout() {
		TestDatabase.open();
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// A fixed moment in the past, so tickets made at the current time by other tests fall
		// outside the one-minute window around it.
		calendar.set(2002, Calendar.APRIL, 9, 12, 0);
		Date noon = calendar.getTime();
		Ticket ticket = new Ticket();
		ticket.setCreateDate(noon);
		for (String category : new String[] { "Soups", "Desserts" }) { //$NON-NLS-1$ //$NON-NLS-2$
			TicketItem item = new TicketItem();
			item.setName(category);
			item.setCategoryName(category);
			item.setCreateDate(noon);
			// The unit price is the length of the name: Soups gives 5.0 and Desserts 8.0, the
			// gross sales expected for its row.
			item.setUnitPrice((double) category.length());
			item.setQuantity(1.0);
			ticket.addTicketItem(item);
		}
		ticket.calculatePrice();
		TicketDAO.getInstance().saveOrUpdate(ticket);

		try (Session session = TicketDAO.getInstance().createNewSession()) {
			List<CategoryBreakOut> rows = new SalesReportUtil(new Date(noon.getTime() - 60000), new Date(noon.getTime() + 60000)).calculateCategoryBreakout(session);
			assertEquals(2, rows.size());
			// Desserts is expected as the first of the two rows, with Soups second.
			assertEquals("Desserts", rows.get(0).getCategoryName()); //$NON-NLS-1$
			assertEquals(8.0, rows.get(0).getGrossSales(), 1e-9);
		}
	}
}
