/*
 * Sets a current terminal with a cash drawer, saves a ticket of two pastas at 17.50, opens the
 * settle dialog and pays 50 in cash. It then checks that the dialog closed without cancelling,
 * that the drawer kick count went up by one and that the stored ticket is paid and closed with a
 * cash transaction of 35 and change of 15. The shared current terminal is cleared after each test.
 */
package com.telvelix.ui.views.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.drawer.CashDrawerDevice;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.views.order.OrderController;

/** Settling a ticket by cash (floor plan, dispatch): the drawer opens, the change is kept, the ticket is paid and closed. */
class SettleTicketDialogTest {

	@AfterEach
	void noTerminal() {
		// Clears the terminal set by the test so later tests do not run with this one.
		DataProvider.get().setCurrentTerminal(null);
	}

	@Test
	void cashOverTheDuePaysAndClosesTheTicket() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the settle screen needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		Terminal terminal = new Terminal(3);
		// With a cash drawer on the current terminal, a cash payment is expected to kick it once.
		terminal.setHasCashDrawer(true);
		DataProvider.get().setCurrentTerminal(terminal);
		Ticket ticket = new Ticket();
		TicketItem item = new TicketItem();
		item.setName("Pasta"); //$NON-NLS-1$
		item.setUnitPrice(17.5);
		item.setQuantity(2.0);
		ticket.addTicketItem(item);
		OrderController.saveOrder(ticket);
		// The count is read before paying so the assertion is relative and does not depend on
		// kicks made by earlier tests.
		int kicks = CashDrawerDevice.getKickCount();

		SettleTicketDialog[] dialog = new SettleTicketDialog[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> dialog[0] = new SettleTicketDialog(ticket, null));
		// open runs on a separate thread so the test thread is not held by it; the poll then waits
		// until the dialog is actually showing before it is driven.
		new Thread(() -> dialog[0].open()).start();
		SwingTestSupport.waitFor(() -> dialog[0].isShowing() ? dialog[0] : null);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			// 50 tendered against a 35 due (2 × 17.5) leaves 15 in change.
			dialog[0].getPaymentView().setTenderAmount(50.0);
			SwingTestSupport.button(dialog[0].getContentPane(), PaymentType.CASH.getDisplayString()).doClick();
		});

		assertFalse(dialog[0].isShowing());
		assertFalse(dialog[0].isCanceled());
		assertEquals(kicks + 1, CashDrawerDevice.getKickCount());
		Ticket stored = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		assertTrue(stored.isPaid());
		assertTrue(stored.isClosed());
		PosTransaction cash = stored.getTransactions().iterator().next();
		assertEquals(CashTransaction.class, cash.getClass());
		// The transaction keeps the amount due, 35, not the 50 tendered; the 15 over goes into the
		// change amount.
		assertEquals(35.0, cash.getAmount(), 0.001);
		assertEquals(15.0, cash.getChangeAmount(), 0.001);
	}
}
