/*
 * Reloads the ticket in full when it is stored and shows it, as a one-item list, in an order info
 * dialog centred on the POS window.
 */
package com.telvelix.actions;

import java.util.Collections;

import javax.swing.JDialog;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.views.OrderInfoDialog;
import com.telvelix.ui.views.OrderInfoView;

/**
 * Shows a ticket (reloaded in full) in the order info dialog.
 */
public class ShowOrderInfoAction extends PosAction {
	private final Ticket ticket;

	public ShowOrderInfoAction(Ticket ticket) {
		super(Messages.getString("ShowOrderInfoAction.0")); //$NON-NLS-1$
		this.ticket = ticket;
	}

	@Override
	public void execute() {
		// A ticket with no id is shown as given; a stored one is loaded again with all its data.
		Ticket fullTicket = ticket.getId() == null ? ticket : TicketDAO.getInstance().loadFullTicket(ticket.getId());
		// OrderInfoView takes a list, so the single ticket is wrapped in an immutable one-item
		// list.
		OrderInfoDialog dialog = new OrderInfoDialog(new OrderInfoView(Collections.singletonList(fullTicket)));
		dialog.setSize(PosUIManager.getSize(400), PosUIManager.getSize(600));
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(Application.getPosWindow());
		dialog.setVisible(true);
	}
}
