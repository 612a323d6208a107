/*
 * Stores tickets of a delivery order type and a non-delivery type, open and closed, due today,
 * tomorrow and three days back. It then drives the dispatch view's day filter buttons. The view is
 * expected to list nothing until a filter is pressed, and to list only open tickets of the set
 * order type due in the chosen days, soonest first. A PosWindow is installed by reflection when
 * none exists.
 */
package com.pelbeno.orocust.ui.view;

import static com.telvelix.ui.SwingTestSupport.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.orocust.OroCustMessages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.main.Application;
import com.telvelix.model.OrderType;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.DataUpdateInfoDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.main.PosWindow;

/**
 * The delivery dispatch list (the customer plugin's dispatch view, started here behind
 * its check): the day filters list the open orders of the order type due then, soonest first; a
 * stored order stamps the tickets' last change, which the list polls for.
 */
class DeliveryDispatchTicketListViewTest {

	@Test
	void dayFiltersListTheOpenOrdersDueThen() throws Exception {
		// The view's buttons need a display, so headless runs are skipped.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the view needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// When no PosWindow exists, one is built on the event thread and written into the private
		// field by reflection.
		Field posWindow = Application.class.getDeclaredField("posWindow"); //$NON-NLS-1$
		posWindow.setAccessible(true);
		if (Application.getPosWindow() == null) {
			SwingUtilities.invokeAndWait(() -> {
				try {
					posWindow.set(Application.getInstance(), new PosWindow());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			});
		}
		OrderType delivery = new OrderType();
		delivery.setName("J33 DELIVERY"); //$NON-NLS-1$
		delivery.setDelivery(true);
		OrderTypeDAO.getInstance().save(delivery);
		OrderType pickup = new OrderType();
		pickup.setName("J33 PICKUP"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().save(pickup);

		// Midnight today, the base for every due time below.
		DateTime today = DateTime.now().withTimeAtStartOfDay();
		// Due times are 20:00 and 09:00 today, a closed ticket at 10:00, a pickup-type ticket at
		// 11:00, 12:00 tomorrow and midnight three days back.
		Ticket late = save(delivery, today.plusHours(20), false);
		Ticket early = save(delivery, today.plusHours(9), false);
		save(delivery, today.plusHours(10), true);
		save(pickup, today.plusHours(11), false);
		Ticket tomorrow = save(delivery, today.plusDays(1).plusHours(12), false);
		Ticket past = save(delivery, today.minusDays(3), false);
		// Saving the tickets is expected to leave a last-update record, the value the view polls
		// for changes.
		assertTrue(DataUpdateInfoDAO.getLastUpdateInfo() != null);

		DeliveryDispatchTicketListView view = new DeliveryDispatchTicketListView();
		view.setOrderType(delivery);
		// Setting the order type alone shows nothing until a day filter is chosen.
		assertEquals(0, view.getTickets().size());

		button(view, POSConstants.TODAY).doClick();
		// Early (09:00) comes before late (20:00). The closed 10:00 ticket and the 11:00
		// pickup-type ticket are left out.
		assertEquals(List.of(early.getId(), late.getId()), ids(view));

		// The second TODAY click turns that filter off. With TOMORROW and the button under
		// OroCust.DDTLV.7 on, the ticket three days back and tomorrow's are expected, again
		// soonest first.
		button(view, POSConstants.TODAY).doClick();
		button(view, POSConstants.TOMORROW).doClick();
		button(view, OroCustMessages.getString("OroCust.DDTLV.7")).doClick(); //$NON-NLS-1$
		assertEquals(List.of(past.getId(), tomorrow.getId()), ids(view));
	}

	/**
	 * Ticket ids in the order the view holds them, so the assertions check ordering as well as
	 * membership.
	 */
	private static List<String> ids(DeliveryDispatchTicketListView view) {
		List<String> ids = new ArrayList<>();
		for (Ticket ticket : view.getTickets()) {
			ids.add(ticket.getId());
		}
		return ids;
	}

	/**
	 * Saves a ticket created now with the given type, due date and closed flag, and returns it for
	 * id comparisons.
	 */
	private static Ticket save(OrderType type, DateTime deliveryDate, boolean closed) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setOrderType(type);
		ticket.setDeliveryDate(deliveryDate.toDate());
		ticket.setClosed(closed);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		return ticket;
	}
}
