package com.telvelix.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.OrderType;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.dialog.GlobalInputDialog;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;

/** 008-J27: with an order type set to free-text tables, the table typed is kept on the order screen's ticket. */
class TableSelectionActionTest {

	@Test
	void freeTextTableNameIsKeptOnTheTicket() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		OrderType patio = new OrderType();
		patio.setName("Free text tables"); //$NON-NLS-1$
		patio.addProperty("tableSelection.freeTextInput", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		OrderTypeDAO.getInstance().saveOrUpdate(patio);
		Ticket ticket = new Ticket();
		ticket.setOrderType(OrderTypeDAO.getInstance().get(patio.getId()));
		OrderController.saveOrder(ticket);
		OrderView.getInstance().setCurrentTicket(ticket);

		new Thread(() -> new TableSelectionAction(OrderView.getInstance()).execute()).start();
		GlobalInputDialog dialog = SwingTestSupport.waitFor(() -> SwingTestSupport.showing(GlobalInputDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			dialog.setInput("Patio 4"); //$NON-NLS-1$
			SwingTestSupport.button(dialog.getContentPane(), POSConstants.OK).doClick();
		});
		SwingTestSupport.waitFor(() -> "Patio 4".equals(ticket.getProperty("freeTextTableName")) ? ticket : null); //$NON-NLS-1$ //$NON-NLS-2$

		OrderController.saveOrder(ticket);
		assertEquals("Patio 4", TicketDAO.getInstance().loadFullTicket(ticket.getId()).getProperty("freeTextTableName")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
