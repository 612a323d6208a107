package com.pelbeno.orocust.ui.view;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.OrderType;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.dao.OrderTypeDAO;

/**
 * The driver screen's order list (the customer plugin's driver view, started here behind its
 * check): a driver sees the open delivery orders out with them, paid or owing, newest delivery
 * first; a manager sees every driver's.
 */
class DriverTicketListViewTest {

	@Test
	void driverSeesOnlyTheirOpenDeliveries() {
		TestDatabase.open();
		OrderType delivery = new OrderType();
		delivery.setName("HOME DELIVERY"); //$NON-NLS-1$
		delivery.setDelivery(true);
		OrderTypeDAO.getInstance().save(delivery);
		OrderType takeOut = new OrderType();
		takeOut.setName("TAKE OUT"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().save(takeOut);
		User omar = user("u1", true); //$NON-NLS-1$
		User lena = user("u2", true); //$NON-NLS-1$

		Ticket early = ticket("t1", delivery, omar, 10.0, 1000L); //$NON-NLS-1$
		Ticket late = ticket("t2", delivery, omar, 5.0, 5000L); //$NON-NLS-1$
		Ticket paid = ticket("t3", delivery, omar, 0.0, 2000L); //$NON-NLS-1$
		Ticket pickup = ticket("t4", delivery, omar, 7.0, 3000L); //$NON-NLS-1$
		pickup.setCustomerWillPickup(true);
		Ticket otherDriver = ticket("t5", delivery, lena, 9.0, 4000L); //$NON-NLS-1$
		Ticket counter = ticket("t6", takeOut, omar, 3.0, 6000L); //$NON-NLS-1$
		List<Ticket> all = List.of(early, late, paid, pickup, otherDriver, counter);

		DriverTicketListView view = new DriverTicketListView(omar);
		view.setTickets(all);
		assertEquals(List.of("t2", "t3", "t1"), shown(view)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		view.setUser(user("m1", false)); //$NON-NLS-1$
		view.setTickets(all);
		assertEquals(List.of("t2", "t5", "t3", "t1"), shown(view)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private static List<String> shown(Container view) {
		List<String> ids = new ArrayList<>();
		for (JToggleButton button : find(view, JToggleButton.class)) {
			ids.add(button.getText().replaceAll("(?s).*<h3>(t\\d).*", "$1")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return ids;
	}

	private static User user(String id, boolean driver) {
		User user = new User();
		user.setId(id);
		user.setDriver(driver);
		return user;
	}

	private static Ticket ticket(String id, OrderType type, User driver, double due, long deliveryTime) {
		Ticket ticket = new Ticket(id, null);
		ticket.setOrderType(type);
		ticket.setAssignedDriver(driver);
		ticket.setDueAmount(due);
		ticket.setDeliveryDate(new Date(deliveryTime));
		return ticket;
	}
}
