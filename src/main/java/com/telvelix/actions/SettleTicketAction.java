/*
 * Reloads the ticket, refuses tickets already paid or not accessible to the current user, and then
 * opens the settle dialog sized to the POS window. It records whether the dialog ended without
 * cancelling.
 */
package com.telvelix.actions;

import javax.swing.JDialog;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.payment.SettleTicketDialog;

/**
 * Opens the settle screen of a ticket (reloaded in full), over the whole POS window.
 */
public class SettleTicketAction extends PosAction {
	private final Ticket ticket;
	private boolean settled;

	public SettleTicketAction(Ticket ticket) {
		super(Messages.getString("SettleTicketAction.0")); //$NON-NLS-1$
		this.ticket = ticket;
	}

	@Override
	public void execute() {
		// Reset on each run, so an early return below leaves isSettled false.
		settled = false;
		// A ticket without an id is not stored yet and is used as given.
		Ticket fullTicket = ticket.getId() == null ? ticket : TicketDAO.getInstance().loadFullTicket(ticket.getId());
		if (Boolean.TRUE.equals(fullTicket.isPaid())) {
			POSMessageDialog.showMessage(Messages.getString("SettleTicketAction.1")); //$NON-NLS-1$
			return;
		}
		// hasPermissionToAccessTicket shows its own error when it refuses.
		if (!hasPermissionToAccessTicket(fullTicket)) {
			return;
		}
		SettleTicketDialog dialog = new SettleTicketDialog(fullTicket, Application.getCurrentUser());
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		if (Application.getPosWindow() != null) {
			dialog.setSize(Application.getPosWindow().getSize());
		}
		else {
			// Without a POS window the dialog takes its preferred size instead.
			dialog.pack();
		}
		dialog.open();
		settled = !dialog.isCanceled();
	}

	/**
	 * Whether the ticket was paid in the last run.
	 */
	public boolean isSettled() {
		return settled;
	}
}
