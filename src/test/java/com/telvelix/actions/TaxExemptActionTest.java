/*
 * Saves a user type holding the manager permission and a user of that type in one transaction,
 * makes the user current, and saves a ticket with one item at 50.0 and a 10% tax rate, totalling
 * 55.0. The settle action runs on its own thread; the test clicks the tax exempt button on the
 * settle dialog found by its label. It checks that the ticket now has no tax, 50.0 due and 50.0
 * tendered, and waits for exactly one "Tax exempt" action history row. The dialog is always
 * disposed, and the shared current user is cleared after each test.
 */
package com.telvelix.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.model.ActionHistory;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.payment.SettleTicketDialog;

/** A manager makes the ticket tax exempt on the settle screen; the tax is dropped and the action is logged. */
class TaxExemptActionTest {

	/**
	 * The current user is held in the shared DataProvider; clearing it after each test keeps the
	 * manager from carrying into later tests.
	 */
	@AfterEach
	void noUser() {
		DataProvider.get().setCurrentUser(null);
	}

	@Test
	void managerDropsTheTaxAndTheActionIsLogged() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the settle screen needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		UserType managers = new UserType();
		managers.setName("Floor managers"); //$NON-NLS-1$
		managers.addTopermissions(UserPermission.PERFORM_MANAGER_TASK);
		User manager = new User();
		manager.setPassword("tax-exempt"); //$NON-NLS-1$
		manager.setType(managers);
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			// The permission row is added only if it is missing, so a second run on the same
			// database does not insert it twice.
			if (session.get(UserPermission.class, UserPermission.PERFORM_MANAGER_TASK.getName()) == null) {
				session.save(new UserPermission(UserPermission.PERFORM_MANAGER_TASK.getName()));
			}
			session.save(managers);
			session.save(manager);
			tx.commit();
		}
		DataProvider.get().setCurrentUser(manager);
		DataProvider.get().setCurrentTerminal(null);
		Ticket ticket = new Ticket();
		TicketItem item = new TicketItem();
		item.setName("Wine case"); //$NON-NLS-1$
		item.setUnitPrice(50.0);
		item.setQuantity(1.0);
		item.setTaxRate(10.0);
		ticket.addTicketItem(item);
		OrderController.saveOrder(ticket);
		// 50.0 for one item plus 10% tax of 5.0 gives 55.0.
		assertEquals(55.0, ticket.getTotalAmount(), 0.001);

		// Settling opens a dialog that blocks, so the action runs off the test thread.
		new Thread(() -> new SettleTicketAction(ticket).actionPerformed(null)).start();
		SettleTicketDialog dialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(SettleTicketDialog.class));
		// The button is found by its translated label, so a change to that message text breaks the
		// lookup.
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.button(dialog.getContentPane(), Messages.getString("PaymentView.taxExempt")).doClick()); //$NON-NLS-1$

		try {
			Ticket settling = dialog.getTicket();
			assertTrue(settling.isTaxExempt());
			assertEquals(0.0, settling.getTaxAmount(), 0.001);
			assertEquals(50.0, settling.getDueAmount(), 0.001);
			// With the tax removed, the suggested tender follows the 50.0 due.
			assertEquals(50.0, dialog.getPaymentView().getTenderAmount(), 0.001);
			// the action history is written in the background
			SwingTestSupport.waitFor(() -> {
				try (Session session = GenericDAO.getInstance().createNewSession()) {
					// Counts the action history rows named "Tax exempt"; exactly one stops the
					// polling, and the session is given back only as a non-null signal, already
					// closed once the block ends.
					return session.createCriteria(ActionHistory.class).add(Restrictions.eq(ActionHistory.PROP_ACTION_NAME, "Tax exempt")).list().size() == 1 ? session : null; //$NON-NLS-1$
				}
			});
		} finally {
			// Runs even when an assertion fails, so the settle dialog does not stay open over
			// later tests.
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}
}
