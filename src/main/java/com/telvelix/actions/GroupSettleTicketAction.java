package com.telvelix.actions;

import java.util.ArrayList;
import java.util.List;

import com.telvelix.Messages;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.TicketDAO;

/**
 * Settles several open tickets one after the other: the user picks them from the open tickets
 * they may work (their own, or all with the right to edit other users' tickets).
 */
public class GroupSettleTicketAction extends PosAction {
	private static final long serialVersionUID = 1L;

	private final User user;

	public GroupSettleTicketAction(User user) {
		super(Messages.getString("GroupSettleTicketAction.0")); //$NON-NLS-1$
		this.user = user;
	}

	@Override
	public void execute() throws Exception {
		List<Ticket> tickets = new ArrayList<Ticket>();
		for (Ticket ticket : TicketDAO.getInstance().findOpenTickets()) {
			// A null user sees every open ticket. Otherwise the owner is matched with equals.
			if (user == null || user.hasPermission(UserPermission.EDIT_OTHER_USERS_TICKETS) || user.equals(ticket.getOwner())) {
				tickets.add(ticket);
			}
		}
		List<Ticket> picked = MergeTicketsAction.select(Messages.getString("GroupSettleTicketAction.0"), tickets, true); //$NON-NLS-1$
		// Null means the pick was given up. An empty pick settles nothing.
		if (picked == null) {
			return;
		}
		for (Ticket ticket : picked) {
			// Each ticket is reloaded in full, then settled in turn. An exception stops the
			// remaining ones.
			new SettleTicketAction(TicketDAO.getInstance().loadFullTicket(ticket.getId())).execute();
		}
	}
}
