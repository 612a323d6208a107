/*
 * Two tests that each set a ticket as the order view's current ticket and run the table selection
 * action on its own thread, since the dialogs it opens block. The first saves table 57 and a plain
 * order type, clicks 57 and then OK in the table selector, and expects the ticket to hold table
 * number 57. The second gives the order type the property tableSelection.freeTextInput set to
 * "true"; a text input dialog then appears instead. The name typed there must reach the ticket's
 * freeTextTableName property and stay there after the ticket is saved and loaded again.
 */
package com.telvelix.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.OrderType;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.dialog.GlobalInputDialog;
import com.telvelix.ui.tableselection.TableSelectorDialog;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;

/** The tables picked (or, for an order type set to free-text tables, typed) are kept on the order screen's ticket. */
class TableSelectionActionTest {

	@Test
	void tablePickedInTheSelectorIsSetOnANewTicket() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		ShopTableDAO.getInstance().saveOrUpdate(new ShopTable(null, 10, 10, 57));
		OrderType dineIn = new OrderType();
		dineIn.setName("Table picking"); //$NON-NLS-1$
		OrderTypeDAO.getInstance().saveOrUpdate(dineIn);
		Ticket ticket = new Ticket();
		ticket.setOrderType(dineIn);
		OrderView.getInstance().setCurrentTicket(ticket);

		// Joined below, so the assertion runs only after the action has returned or 10 seconds
		// have passed.
		Thread picking = new Thread(() -> new TableSelectionAction(OrderView.getInstance()).execute());
		picking.start();
		TableSelectorDialog dialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(TableSelectorDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			// The table button is found by its label, the table number "57"; it is clicked before
			// OK in one event-thread task, so the selection is made before the dialog is
			// confirmed.
			SwingTestSupport.button(dialog.getContentPane(), "57").doClick(); //$NON-NLS-1$
			SwingTestSupport.button(dialog.getContentPane(), POSConstants.OK).doClick();
		});
		picking.join(10_000);

		assertEquals(java.util.Arrays.asList(57), ticket.getTableNumbers());
	}

	@Test
	void freeTextTableNameIsKeptOnTheTicket() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		OrderType patio = new OrderType();
		patio.setName("Free text tables"); //$NON-NLS-1$
		// The order type's property is what makes the action ask for a typed name instead of
		// showing the table selector.
		patio.addProperty("tableSelection.freeTextInput", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		OrderTypeDAO.getInstance().saveOrUpdate(patio);
		Ticket ticket = new Ticket();
		// The ticket takes the order type as read back from the DAO after saving, with the
		// property stored on it.
		ticket.setOrderType(OrderTypeDAO.getInstance().get(patio.getId()));
		// The first save gives the ticket the id that the final load relies on.
		OrderController.saveOrder(ticket);
		OrderView.getInstance().setCurrentTicket(ticket);

		// This thread is not joined; the test instead waits for the property the action sets.
		new Thread(() -> new TableSelectionAction(OrderView.getInstance()).execute()).start();
		GlobalInputDialog dialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(GlobalInputDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			dialog.setInput("Patio 4"); //$NON-NLS-1$
			SwingTestSupport.button(dialog.getContentPane(), POSConstants.OK).doClick();
		});
		// waitFor polls until the action has put "Patio 4" on the ticket, giving the ticket as a
		// non-null signal only then.
		SwingTestSupport.waitFor(() -> "Patio 4".equals(ticket.getProperty("freeTextTableName")) ? ticket : null); //$NON-NLS-1$ //$NON-NLS-2$

		// Saved again so the load on the next line reads the property from the database rather
		// than from memory.
		OrderController.saveOrder(ticket);
		assertEquals("Patio 4", TicketDAO.getInstance().loadFullTicket(ticket.getId()).getProperty("freeTextTableName")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
