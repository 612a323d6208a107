/*
 * Lets the user pick open tickets, checks that at least two are picked and none has payments, asks
 * for confirmation, and then merges them. The merge copies the other tickets' items and table
 * numbers into the first picked ticket, saves it and deletes the others in one transaction, and
 * then updates table status. The static select helper is also used by other actions as a generic
 * list picker.
 */
package com.telvelix.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.TableStatus;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * Merges open tickets picked by the user into the first of them (the oldest): the others' items
 * and tables move to it and the others are deleted. Tickets with payments are not merged.
 */
public class MergeTicketsAction extends PosAction {
	private static final long serialVersionUID = 1L;

	public MergeTicketsAction() {
		super(Messages.getString("MergeTicketsAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() throws Exception {
		List<Ticket> tickets = select(Messages.getString("MergeTicketsAction.0"), TicketDAO.getInstance().findOpenTickets(), true); //$NON-NLS-1$
		// A cancelled pick (null) returns silently; an OK with fewer than two tickets shows an
		// error first.
		if (tickets == null || tickets.size() < 2) {
			if (tickets != null) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MergeTicketsAction.1")); //$NON-NLS-1$
			}
			return;
		}
		for (Ticket ticket : tickets) {
			// A null paid amount counts as unpaid. The first ticket with a payment stops the whole
			// merge, and nothing has been changed at that point.
			if (ticket.getPaidAmount() != null && ticket.getPaidAmount() > 0) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MergeTicketsAction.2") + " " + ticket.getId()); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		}
		if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("MergeTicketsAction.3"), //$NON-NLS-1$
				POSConstants.CONFIRM) != JOptionPane.YES_OPTION) {
			return;
		}
		merge(tickets);
	}

	/**
	 * Moves the items and tables of the other tickets to the first one and deletes the others.
	 */
	public Ticket merge(List<Ticket> tickets) {
		// The target is the first ticket in the picked list. Because select keeps list order, that
		// is the earliest picked entry in the findOpenTickets order. The list must hold at least
		// one ticket, or get(0) throws.
		Ticket target = TicketDAO.getInstance().loadFullTicket(tickets.get(0).getId());
		List<Ticket> merged = new ArrayList<Ticket>();
		for (Ticket ticket : tickets.subList(1, tickets.size())) {
			Ticket source = TicketDAO.getInstance().loadFullTicket(ticket.getId());
			if (source.getTicketItems() != null) {
				for (TicketItem item : source.getTicketItems()) {
					// The copy, not the source's own item, is attached to the target, so the
					// source ticket can be deleted with its items left as they are.
					TicketItem copy = item.cloneAsNew(true);
					copy.setTicket(target);
					target.addToticketItems(copy);
				}
			}
			if (source.getTableNumbers() != null) {
				for (Integer tableNumber : source.getTableNumbers()) {
					// Table numbers already on the target are skipped. With target tables 3 and 5
					// and source tables 5 and 7, the target ends with 3, 5 and 7.
					if (!target.getTableNumbers().contains(tableNumber)) {
						target.addTotableNumbers(tableNumber);
					}
				}
			}
			merged.add(source);
		}
		// Totals are recomputed only after all items are added, so the saved target's price covers
		// the merged items.
		target.calculatePrice();
		// Saving the target and deleting the sources share one transaction, so they are committed
		// together.
		try (Session session = TicketDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.saveOrUpdate(target);
			for (Ticket source : merged) {
				// The sources were loaded outside this session, so each is merged into it first to
				// get an attached instance that can be deleted.
				session.delete(session.merge(source));
			}
			tx.commit();
		}
		for (Ticket source : merged) {
			ShopTableDAO.getInstance().updateTableStatus(source.getTableNumbers(), null, null, false);
		}
		ShopTableDAO.getInstance().updateTableStatus(target.getTableNumbers(), TableStatus.Serving, target, false);
		return target;
	}

	/**
	 * Lets the user pick from the list (several, or one); null when the pick is given up.
	 */
	static <T> List<T> select(String title, List<T> choices, boolean multiple) {
		// The list shows each choice by its toString.
		JList<Object> list = new JList<Object>(choices.toArray());
		list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		int option = JOptionPane.showConfirmDialog(POSUtil.getFocusedWindow(), new JScrollPane(list), title, JOptionPane.OK_CANCEL_OPTION);
		if (option != JOptionPane.OK_OPTION) {
			return null;
		}
		List<T> picked = new ArrayList<T>();
		// getSelectedIndices is ascending, so picked items keep the order of choices. OK with
		// nothing selected returns an empty list, not null.
		for (int index : list.getSelectedIndices()) {
			picked.add(choices.get(index));
		}
		return picked;
	}
}
