/*
 * Moves chosen items between two open tickets through three pick dialogs in a row: the source
 * ticket, its items, then a target from the other open tickets. Each item is cloned onto the
 * target and removed from the source. Both tickets are then repriced and stored in one Hibernate
 * transaction.
 */
package com.telvelix.actions;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.Messages;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * Moves items the user picks from one open ticket to another open ticket.
 */
public class TransferTicketItemsAction extends PosAction {
	private static final long serialVersionUID = 1L;

	public TransferTicketItemsAction() {
		super(Messages.getString("TransferTicketItemsAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() throws Exception {
		// The open-ticket list is read once and reused for the target pick. Picking nothing at any
		// step ends the action with nothing changed.
		List<Ticket> openTickets = TicketDAO.getInstance().findOpenTickets();
		List<Ticket> from = MergeTicketsAction.select(Messages.getString("TransferTicketItemsAction.1"), openTickets, false); //$NON-NLS-1$
		if (from == null || from.isEmpty()) {
			return;
		}
		// The picked ticket is reloaded by id. Its item list is what the next picker offers, and
		// this reloaded object is the source that gets changed.
		Ticket source = TicketDAO.getInstance().loadFullTicket(from.get(0).getId());
		List<TicketItem> items = MergeTicketsAction.select(Messages.getString("TransferTicketItemsAction.0"), source.getTicketItems(), true);
		if (items == null || items.isEmpty()) {
			return;
		}
		List<Ticket> others = new ArrayList<Ticket>(openTickets);
		// The reloaded source is a different object from the list entry, so it is left out only if
		// Ticket.equals matches the two.
		others.remove(source);
		List<Ticket> to = MergeTicketsAction.select(Messages.getString("TransferTicketItemsAction.2"), others, false); //$NON-NLS-1$
		if (to == null || to.isEmpty()) {
			return;
		}
		transfer(source, items, TicketDAO.getInstance().loadFullTicket(to.get(0).getId()));
	}

	/**
	 * Moves the items from the source ticket to the target ticket; both are stored with their new
	 * totals.
	 */
	public void transfer(Ticket source, List<TicketItem> items, Ticket target) {
		// transfer is public, so this check also covers direct callers and a source that the
		// removal above did not filter out.
		if (source.equals(target)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("TransferTicketItemsAction.3")); //$NON-NLS-1$
			return;
		}
		for (TicketItem item : items) {
			// The target gets a new clone of each item, and the original is only removed from the
			// source's item list.
			TicketItem copy = item.cloneAsNew(true);
			copy.setTicket(target);
			target.addToticketItems(copy);
			source.getTicketItems().remove(item);
		}
		// Both totals are recalculated before saving, so each stored ticket matches its changed
		// item list.
		source.calculatePrice();
		target.calculatePrice();
		try (Session session = TicketDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			// The source goes through merge and the merged copy is saved, while the target is
			// saved as it is. If commit is not reached, the session closes without committing.
			session.saveOrUpdate(session.merge(source));
			session.saveOrUpdate(target);
			tx.commit();
		}
	}
}
