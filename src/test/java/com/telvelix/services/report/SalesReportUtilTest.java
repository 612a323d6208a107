package com.telvelix.services.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.MenuItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.services.TicketService;

/**
 * 001-J42: the dashboard's sales of tickets made by the tablet's TicketService, with no flag set by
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
		Date from = new Date(System.currentTimeMillis() - 60000);

		TicketService service = new TicketService();
		String sold = service.createNewTicket(1, waiter).getId();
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
}
