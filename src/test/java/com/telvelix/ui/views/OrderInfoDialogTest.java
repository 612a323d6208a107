/*
 * Saves a ticket with one kept and one voided item, opens the order info dialog for it, checks the
 * receipt names the kept item, then clicks Reorder. The new ticket is taken from the order view
 * and loaded again from the database to check it holds only the item that was not voided and its
 * total.
 */
package com.telvelix.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;

/** Order info of a ticket (floor plan, dispatch): its receipt is shown, and Reorder opens a new ticket of its items. */
class OrderInfoDialogTest {

	@Test
	void reorderMakesANewTicketOfTheItemsNotVoided() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		Ticket ticket = new Ticket();
		ticket.addTicketItem(item("Lentil soup", 6.5, false)); //$NON-NLS-1$
		ticket.addTicketItem(item("Fried fish", 12.0, true)); //$NON-NLS-1$
		// Saving gives the ticket an id, which the new ticket's id is compared against below.
		OrderController.saveOrder(ticket);

		// A one-slot array lets the lambda run on the event thread hand the dialog back to the
		// test thread.
		OrderInfoDialog[] dialog = new OrderInfoDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new OrderInfoDialog(new OrderInfoView(Collections.singletonList(ticket))));
		assertTrue(dialog[0].getOrderInfoView().getReceiptText().contains("Lentil soup")); //$NON-NLS-1$
		// The button is found by its localised bundle text, so the test follows the current
		// message file.
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.button(dialog[0].getContentPane(), Messages.getString("ReorderTicketAction.0")).doClick()); //$NON-NLS-1$

		assertTrue(dialog[0].isReorder());
		// After a reorder the order view's current ticket is the newly made one.
		Ticket newTicket = OrderView.getInstance().getCurrentTicket();
		assertNotEquals(ticket.getId(), newTicket.getId());
		Ticket stored = TicketDAO.getInstance().loadFullTicket(newTicket.getId());
		assertEquals(1, stored.getTicketItems().size());
		assertEquals("Lentil soup", stored.getTicketItems().get(0).getName()); //$NON-NLS-1$
		// 6.5 is the lentil soup at quantity 1 alone; the voided fried fish at 12.0 is left out of
		// the new ticket and its total.
		assertEquals(6.5, stored.getTotalAmount(), 0.001);
	}

	private static TicketItem item(String name, double price, boolean voided) {
		TicketItem item = new TicketItem();
		item.setName(name);
		item.setUnitPrice(price);
		item.setQuantity(1.0);
		item.setVoided(voided);
		return item;
	}
}
