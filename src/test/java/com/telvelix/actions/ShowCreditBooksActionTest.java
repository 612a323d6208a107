/*
 * Stores a customer, one active credit book type and a 25.0 credit book that the customer holds,
 * then puts the customer on an unsaved ticket. The action runs on its own thread because the
 * selection dialog it opens blocks until closed. The test polls the open windows up to 100 times,
 * 100 ms apart (about 10 seconds), for that dialog and expects one row in its first table.
 * Disposing the dialog on the event thread lets the action return, and the join waits at most 5
 * seconds for that.
 */
package com.telvelix.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CreditBook;
import com.telvelix.model.CreditBookType;
import com.telvelix.model.Customer;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.CreditBookDAO;
import com.telvelix.model.dao.CreditBookTypeDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.ui.views.payment.creditbook.CreditBookTypesSelectionDialog;

class ShowCreditBooksActionTest {

	@Test
	void ticketCustomerSeesTheCreditBookTypesHeHolds() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the selection dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		Customer member = new Customer();
		member.setName("Ruth Okafor"); //$NON-NLS-1$
		// The customer is saved and committed in its own session first, so it has the id the
		// credit book then refers to.
		try (org.hibernate.Session session = GenericDAO.getInstance().createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			session.save(member);
			tx.commit();
		}
		CreditBookType dining = new CreditBookType("a0Y-dining"); //$NON-NLS-1$
		dining.setLabel("Dining"); //$NON-NLS-1$
		dining.setValue("a0Y-dining"); //$NON-NLS-1$
		dining.setActive(true);
		CreditBookTypeDAO.getInstance().save(dining);
		CreditBook book = new CreditBook("cb-a0Y"); //$NON-NLS-1$
		book.setCustomerId(member.getId());
		// The book names its type by the same string the type was created with, which is what ties
		// the book to the type.
		book.setCreditBookTypeId("a0Y-dining"); //$NON-NLS-1$
		book.setAmount(25.0);
		book.setBalance(25.0);
		CreditBookDAO.getInstance().save(book);
		Ticket ticket = new Ticket();
		ticket.setCustomer(member);

		// actionPerformed is given a null event; the action is run from a plain thread so the test
		// thread stays free to find and close the dialog.
		Thread runner = new Thread(() -> new ShowCreditBooksAction(ticket).actionPerformed(null));
		runner.start();
		CreditBookTypesSelectionDialog dialog = null;
		// Stops at the first pass that finds a showing dialog, or after 100 tries, leaving dialog
		// null so the next assertion fails.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof CreditBookTypesSelectionDialog && window.isShowing()) {
					dialog = (CreditBookTypesSelectionDialog) window;
				}
			}
		}
		assertNotNull(dialog);
		JTable table = find(dialog.getContentPane());
		// One row: the one credit book type the customer holds.
		assertEquals(1, table.getRowCount());
		SwingUtilities.invokeAndWait(dialog::dispose);
		runner.join(5000);
	}

	/**
	 * Depth-first search of the component tree: gives the first JTable met, checking a component
	 * for JTable before descending into it as a Container, or null when there is none.
	 */
	private static JTable find(Container container) {
		for (Component component : container.getComponents()) {
			JTable table = component instanceof JTable ? (JTable) component
					: component instanceof Container ? find((Container) component) : null;
			if (table != null) {
				return table;
			}
		}
		return null;
	}
}
