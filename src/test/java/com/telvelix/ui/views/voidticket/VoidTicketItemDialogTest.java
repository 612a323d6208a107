/*
 * Covers two ways of voiding part of a ticket item. The dialog test voids 2 of 3 soups on the
 * order screen's current ticket with a saved reason, saves, and checks the stored ticket gains a
 * voided line of minus two pointing at the soup. The second test calls the static return helper
 * directly and checks that a second return of two from three is refused.
 */
package com.telvelix.ui.views.voidticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.VoidReason;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.VoidReasonDAO;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.views.NumberSelectionView;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;

/** Voiding part of a ticket item from the order screen adds a voided line with the reason. */
class VoidTicketItemDialogTest {

	@Test
	void voidingTwoOfThreeAddsAVoidedLine() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// The reason is saved so the dialog can list it; the test picks no reason yet expects this
		// text on the voided line.
		VoidReason reason = new VoidReason();
		reason.setReasonText("Cold food"); //$NON-NLS-1$
		VoidReasonDAO.getInstance().saveOrUpdate(reason);
		Ticket ticket = ticketOfThreeSoups();
		// The dialog is given the order view's current ticket, which is this same ticket object,
		// so the void lands on it.
		OrderView.getInstance().setCurrentTicket(ticket);
		TicketItem soup = ticket.getTicketItems().get(0);

		VoidTicketItemDialog[] dialog = new VoidTicketItemDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new VoidTicketItemDialog(OrderView.getInstance().getCurrentTicket(), soup));
		// open runs on its own thread so the test can poll for the dialog and then drive it on the
		// event thread.
		new Thread(() -> dialog[0].open()).start();
		SwingTestSupport.waitFor(() -> dialog[0].isShowing() ? dialog[0] : null);
		SwingUtilities.invokeAndWait(() -> {
			NumberSelectionView quantity = SwingTestSupport.find(dialog[0].getContentPane(), NumberSelectionView.class).get(0);
			// Two of the item's three units are voided.
			quantity.setValue(2);
			SwingTestSupport.button(dialog[0].getContentPane(), POSConstants.OK).doClick();
		});

		assertFalse(dialog[0].isShowing());
		assertFalse(dialog[0].isCanceled());
		// The dialog changes the ticket in memory; saving it is what lets the reload below see the
		// voided line.
		OrderController.saveOrder(ticket);
		Ticket stored = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		assertEquals(2, stored.getTicketItems().size());
		TicketItem voided = stored.getTicketItems().stream().filter(TicketItem::isVoided).findFirst().get();
		// The voided line carries the negative of the voided quantity, -2.
		assertEquals(-2.0, voided.getQuantity(), 1e-9);
		assertEquals("Cold food", voided.getVoidItem().getVoidReason()); //$NON-NLS-1$
		assertEquals(soup.getId(), voided.getVoidedItemId());
		// Subtotal 3 × 2.0 + (-2) × 2.0 = 6 - 4 = 2.0.
		assertEquals(2.0, stored.getSubtotalAmount(), 0.001);
	}

	@Test
	void returningMoreThanWasSoldIsRefused() throws Exception {
		// No display check, since returnItem is called without opening a dialog.
		TestDatabase.open();
		Ticket ticket = ticketOfThreeSoups();
		TicketItem soup = ticket.getTicketItems().get(0);
		// The first return of 2 out of 3 is allowed; adding the returned line to the ticket lets
		// the second call count it, so 2 + 2 = 4 exceeds the 3 sold and throws.
		TicketItem returned = VoidTicketItemDialog.returnItem(ticket, soup, 2.0, null, false);
		ticket.addTicketItem(returned);
		assertTrue(returned.isItemReturned());
		assertThrows(PosException.class, () -> VoidTicketItemDialog.returnItem(ticket, soup, 2.0, null, false));
	}

	/**
	 * One soup line, quantity 3 at 2.0, saved so the item has an id the voided line can refer to.
	 */
	private static Ticket ticketOfThreeSoups() {
		Ticket ticket = new Ticket();
		TicketItem item = new TicketItem();
		item.setName("Void soup"); //$NON-NLS-1$
		item.setUnitPrice(2.0);
		item.setQuantity(3.0);
		ticket.addTicketItem(item);
		OrderController.saveOrder(ticket);
		return ticket;
	}
}
