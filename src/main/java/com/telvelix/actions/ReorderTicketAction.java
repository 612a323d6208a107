package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;

/**
 * Orders again what a ticket held: a new ticket of the same order type, customer and tables with
 * new copies of its items (not the voided or returned ones), stored and opened in the order screen.
 */
public class ReorderTicketAction extends PosAction {
	private final Ticket ticket;
	private Ticket newTicket;

	public ReorderTicketAction(Ticket ticket) {
		super(Messages.getString("ReorderTicketAction.0")); //$NON-NLS-1$
		this.ticket = ticket;
	}

	@Override
	public void execute() {
		// A ticket not stored yet is used as it is. A stored one is reloaded by id, so its items
		// and tables are read from the database.
		Ticket original = ticket.getId() == null ? ticket : TicketDAO.getInstance().loadFullTicket(ticket.getId());
		newTicket = reorder(original);
		OrderView.getInstance().setCurrentTicket(newTicket);
		RootView.getInstance().showView(OrderView.VIEW_NAME);
	}

	/**
	 * The new ticket made from the original, stored.
	 */
	public static Ticket reorder(Ticket original) {
		Ticket newTicket = new Ticket();
		newTicket.setOrderType(original.getOrderType());
		newTicket.setCustomer(original.getCustomer());
		newTicket.setNumberOfGuests(original.getNumberOfGuests());
		for (Integer tableNumber : original.getTableNumbers()) {
			newTicket.addTable(tableNumber);
		}
		for (TicketItem item : original.getTicketItems()) {
			// The voided flag is boxed and may be null; only a true value skips the item.
			if (Boolean.TRUE.equals(item.isVoided()) || item.isItemReturned()) {
				continue;
			}
			newTicket.addTicketItem(item.cloneAsNew());
		}
		// The original's id goes into the event text; for an original not stored yet it reads
		// "null".
		newTicket.addEvent("Reorder", "Reordered from " + original.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		// Saved here, so callers always get a stored ticket.
		OrderController.saveOrder(newTicket);
		return newTicket;
	}

	public Ticket getNewTicket() {
		return newTicket;
	}
}
