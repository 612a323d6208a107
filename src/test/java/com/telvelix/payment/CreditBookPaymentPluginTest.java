/*
 * Drives the settle screen for a saved order whose 40 total is more than the member's 25 credit
 * book balance, then checks the stored payment. The test is skipped when there is no display.
 * SettleTicketAction runs on its own thread while the test thread waits for each dialog to show.
 * It clicks CREDIT BOOK, picks the first type row and confirms, then polls the database until the
 * due drops below 40. At the end the settle dialog is disposed and the runner joined.
 */
package com.telvelix.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.actions.SettleTicketAction;
import com.telvelix.model.CreditBook;
import com.telvelix.model.CreditBookType;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.CreditBookDAO;
import com.telvelix.model.dao.CreditBookTypeDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.payment.SettleTicketDialog;
import com.telvelix.ui.views.payment.creditbook.CreditBookTypesSelectionDialog;

/**
 * On the settle screen, CREDIT BOOK (found by the plugin loader) pays from the credit book
 * type the member picks, at most its balance.
 */
class CreditBookPaymentPluginTest {

	@Test
	void creditBookPaysUpToTheBalanceOfThePickedType() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the settle screen needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		DataProvider.get().setCurrentUser(null);
		DataProvider.get().setCurrentTerminal(null);
		Customer member = new Customer();
		member.setName("Lena Moreau"); //$NON-NLS-1$
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(member);
			tx.commit();
		}
		// The type's id and value both equal the credit book's type id, which is also the ref
		// expected on the payment.
		CreditBookType golf = new CreditBookType("a0Y-golf"); //$NON-NLS-1$
		golf.setLabel("Golf shop"); //$NON-NLS-1$
		golf.setValue("a0Y-golf"); //$NON-NLS-1$
		golf.setActive(true);
		CreditBookTypeDAO.getInstance().save(golf);
		CreditBook book = new CreditBook("cb-golf-1"); //$NON-NLS-1$
		book.setCustomerId(member.getId());
		book.setCreditBookTypeId("a0Y-golf"); //$NON-NLS-1$
		book.setAmount(25.0);
		book.setBalance(25.0);
		CreditBookDAO.getInstance().save(book);
		Ticket ticket = new Ticket();
		TicketItem item = new TicketItem();
		item.setName("Golf balls"); //$NON-NLS-1$
		item.setUnitPrice(40.0);
		item.setQuantity(1.0);
		ticket.addTicketItem(item);
		ticket.setCustomer(member);
		OrderController.saveOrder(ticket);

		// The action runs on its own thread so the test thread stays free to find and click the
		// dialogs it opens; that thread is joined only after the settle dialog is disposed.
		Thread runner = new Thread(() -> new SettleTicketAction(ticket).actionPerformed(null));
		runner.start();
		SettleTicketDialog settleDialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(SettleTicketDialog.class));
		SwingTestSupport.click(SwingTestSupport.button(settleDialog.getContentPane(), "CREDIT BOOK")); //$NON-NLS-1$
		CreditBookTypesSelectionDialog typeDialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(CreditBookTypesSelectionDialog.class));
		JTable table = SwingTestSupport.find(typeDialog.getContentPane(), JTable.class).get(0);
		// Row selection changes a Swing component, so it is made on the event dispatch thread and
		// waited for before OK is clicked.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		SwingTestSupport.click(SwingTestSupport.button(typeDialog.getContentPane(), com.telvelix.POSConstants.OK));
		// Waits for the type dialog to close: the supplier returns null while the dialog still
		// shows and TRUE once it is gone.
		SwingTestSupport.waitFor(() -> typeDialog.isShowing() ? null : Boolean.TRUE);

		// The payment is saved on the runner thread, so the test polls the full ticket until its
		// due drops below the 40 total.
		Ticket saved = SwingTestSupport.waitFor(() -> {
			Ticket t = TicketDAO.getInstance().loadFullTicket(ticket.getId());
			return t.getDueAmount() < 40.0 ? t : null;
		});
		PosTransaction transaction = saved.getTransactions().iterator().next();
		assertEquals(CustomPaymentTransaction.class, transaction.getClass());
		// The payment is capped at the book's 25 balance, leaving 40 - 25 = 15 due, so the ticket
		// is not marked paid.
		assertEquals(25.0, transaction.getAmount(), 0.001);
		assertEquals("a0Y-golf", transaction.getCustomPaymentRef()); //$NON-NLS-1$
		assertEquals(15.0, saved.getDueAmount(), 0.001);
		assertFalse(Boolean.TRUE.equals(saved.isPaid()));
		SwingUtilities.invokeAndWait(settleDialog::dispose);
		runner.join(5000);
	}
}
