/*
 * Saves a closed, not voided ticket and hands the action a listener stub whose only working method
 * gives that ticket's id as the selected data. The action runs straight on the test thread;
 * afterwards the order view's current ticket must have the same id, no longer be closed, and be
 * marked as reopened.
 */
package com.telvelix.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.actions.DataChangeListener;

/**
 * A closed ticket picked in a ticket list (by its id) is loaded again, reopened and shown
 * in the order view.
 */
class TicketEditActionTest {

	@Test
	void closedTicketPickedInAListIsReopenedInTheOrderView() throws Exception {
		TestDatabase.open();
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setClosed(true);
		ticket.setVoided(false);
		TicketDAO.getInstance().saveOrUpdate(ticket);

		DataChangeListener ticketList = new DataChangeListener() {
			public void dataAdded(Object data) {
			}

			public void dataChanged(Object data) {
			}

			public void dataRemoved(Object data) {
			}

			// The selection is the ticket id, not a Ticket object, so the action has to load the
			// ticket itself.
			public Object getSelectedData() {
				return ticket.getId();
			}

			public void dataSetUpdated() {
			}
		};
		// Called on the test thread and not skipped when headless, so it runs to completion before
		// the assertions.
		new TicketEditAction(ticketList).execute();

		Ticket shown = OrderView.getInstance().getCurrentTicket();
		assertEquals(ticket.getId(), shown.getId());
		assertFalse(shown.isClosed());
		assertTrue(shown.isReOpened());
	}
}
