package com.telvelix.ui.tableselection;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.telvelix.model.OrderType;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.util.NumberUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The open bar tabs of an order type (its open tickets served at no table), one button each; a
 * click opens the tab in the order screen.
 */
public class BarTabSelectionView extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Four buttons a row, all columns in one size group so they are equally wide.
	 */
	private final JPanel ticketsPanel = new JPanel(new MigLayout("wrap 4", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$

	public BarTabSelectionView() {
		super(new BorderLayout());
		add(new PosScrollPane(ticketsPanel), BorderLayout.CENTER);
	}

	/**
	 * Shows the open tabs of the order type as they stand now.
	 */
	public void updateView(OrderType orderType) {
		// Rebuilt on each call, so it shows the open tickets as they are at the moment of the
		// call.
		ticketsPanel.removeAll();
		for (Ticket ticket : TicketDAO.getInstance().findOpenTickets()) {
			// Skipped: every ticket when no order type is given, tickets of other order types, and
			// tickets that have any table.
			if (orderType == null || !orderType.getId().equals(ticket.getOrderTypeId())
					|| (ticket.getTableNumbers() != null && !ticket.getTableNumbers().isEmpty())) {
				continue;
			}
			// A ticket with no customer name shows an empty line.
			String customer = ticket.getCustomerName() == null ? "" : ticket.getCustomerName(); //$NON-NLS-1$
			PosButton button = new PosButton("<html><center>#" + ticket.getId() + "<br>" + customer + "<br>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ NumberUtil.format(ticket.getTotalAmount()) + "</center></html>"); //$NON-NLS-1$
			button.addActionListener(e -> openTab(ticket));
			ticketsPanel.add(button, "h 80!"); //$NON-NLS-1$
		}
		ticketsPanel.revalidate();
		ticketsPanel.repaint();
	}

	private void openTab(Ticket ticket) {
		// The dialog holding this view is closed first and marked not canceled; outside a
		// POSDialog nothing is closed.
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window instanceof POSDialog) {
			((POSDialog) window).setCanceled(false);
			window.dispose();
		}
		// The ticket is loaded again by id before it goes to the order screen.
		Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		OrderView.getInstance().setCurrentTicket(fullTicket);
		RootView.getInstance().showView(OrderView.VIEW_NAME);
	}
}
