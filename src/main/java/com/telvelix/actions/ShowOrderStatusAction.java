/*
 * Builds one line per kitchen ticket, with its ticket id and kitchen status, and shows all lines
 * in a single message dialog.
 */
package com.telvelix.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import com.telvelix.Messages;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.dao.KitchenTicketDAO;
import com.telvelix.ui.dialog.POSMessageDialog;

/**
 * Shows where each order stands in the kitchen: every kitchen ticket with its status.
 */
public class ShowOrderStatusAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public ShowOrderStatusAction() {
		super(Messages.getString("KitchenTicketListPanel.6")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuilder status = new StringBuilder();
		// All kitchen tickets are listed, with no filter on status.
		for (KitchenTicket ticket : (List<KitchenTicket>) KitchenTicketDAO.getInstance().findAll()) {
			// Each line reads like "#42: <status>". With no kitchen tickets, the message is empty.
			status.append('#').append(ticket.getTicketId()).append(": ").append(ticket.getKitchenStatusValue()).append('\n'); //$NON-NLS-1$
		}
		POSMessageDialog.showMessage(status.toString());
	}
}
