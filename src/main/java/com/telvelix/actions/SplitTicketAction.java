/*
 * Reloads the ticket, refuses it if it is paid, partly paid or not accessible, and asks for a
 * count between 2 and SplitTicketService.maxSplitQuantity. It then has SplitTicketService split it
 * equally and saves every resulting ticket in one transaction.
 */
package com.telvelix.actions;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.Messages;
import com.telvelix.model.ActionHistory;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.services.SplitTicketService;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.dialog.POSMessageDialog;

/**
 * Splits a ticket that is not paid equally into the number of tickets the user enters; all are
 * stored together.
 */
public class SplitTicketAction extends PosAction {
	private final Ticket ticket;

	public SplitTicketAction(Ticket ticket) {
		super(Messages.getString("SplitTicketAction.0")); //$NON-NLS-1$
		this.ticket = ticket;
	}

	@Override
	public void execute() {
		Ticket fullTicket = ticket.getId() == null ? ticket : TicketDAO.getInstance().loadFullTicket(ticket.getId());
		// A paid flag or any paid amount above zero blocks the split, because the split is equal
		// and takes no payments into account.
		if (Boolean.TRUE.equals(fullTicket.isPaid()) || fullTicket.getPaidAmount() > 0) {
			POSMessageDialog.showError(Messages.getString("SplitTicketAction.1")); //$NON-NLS-1$
			return;
		}
		if (!hasPermissionToAccessTicket(fullTicket)) {
			return;
		}
		// The input dialog starts at 2.
		double quantity = NumberSelectionDialog2.takeIntInput(Messages.getString("SplitTicketAction.2"), 2); //$NON-NLS-1$
		// NaN, a count below 2 or a count above the service's maximum ends the action silently
		// without splitting.
		if (Double.isNaN(quantity) || quantity < 2 || quantity > SplitTicketService.maxSplitQuantity) {
			return;
		}
		try {
			split(fullTicket, (int) quantity);
		} catch (Exception e) {
			// The checked exception from split is wrapped in an unchecked one, since execute here
			// declares none. PosAction.actionPerformed then shows its message.
			throw new com.telvelix.PosException(e.getMessage(), e);
		}
	}

	/**
	 * Splits the ticket equally into the given number of tickets and stores them.
	 */
	public static List<Ticket> split(Ticket ticket, int quantity) throws Exception {
		// Each ticket from the service gets a split event whose text holds the count; for 3 it
		// reads "Split into 3 tickets".
		List<Ticket> tickets = SplitTicketService.doEquallySplit(ticket, quantity);
		Transaction tx = null;
		try (Session session = TicketDAO.getInstance().createNewSession()) {
			tx = session.beginTransaction();
			for (Ticket splitTicket : tickets) {
				splitTicket.addEvent(ActionHistory.SPLIT_CHECK, "Split into " + quantity + " tickets"); //$NON-NLS-1$ //$NON-NLS-2$
				TicketDAO.getInstance().saveOrUpdate(splitTicket, session);
			}
			tx.commit();
		} catch (Exception e) {
			if (tx != null) {
				// On any failure the whole save is rolled back, so either all split tickets are
				// stored or none are. The exception is then rethrown to the caller.
				tx.rollback();
			}
			throw e;
		}
		return tickets;
	}
}
