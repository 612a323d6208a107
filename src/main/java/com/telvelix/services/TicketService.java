package com.telvelix.services;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.Messages;
import com.telvelix.TicketDeletedException;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketItemModifierGroup;
import com.telvelix.model.User;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.TicketDAO;

/**
 * Ticket operations of the tablet ordering: open, add and change items, send to the kitchen,
 * cancel and move. Each change is stored with the ticket's amounts priced again.
 */
public class TicketService {

	/**
	 * creationHour is 0 to 23 in the default time zone. The ticket is priced before its first save
	 * so its amounts are stored from the start.
	 */
	public Ticket createNewTicket(int tableNumber, User user) {
		Date now = new Date();
		Ticket ticket = new Ticket();
		ticket.setCreateDate(now);
		ticket.setActiveDate(now);
		ticket.setModifiedTime(now);
		ticket.setCreationHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		ticket.setOwner(user);
		ticket.addTable(tableNumber);
		ticket.calculatePrice();
		TicketDAO.getInstance().save(ticket);
		return ticket;
	}

	public List<Ticket> findOpenTickets() {
		return TicketDAO.getInstance().findOpenTickets();
	}

	/**
	 * The stored ticket of the id; a ticket that is no longer stored was deleted.
	 */
	public static Ticket getTicket(String ticketId) {
		// Throws rather than returning null, so callers never get a missing ticket back.
		Ticket ticket = TicketDAO.getInstance().get(ticketId);
		if (ticket == null) {
			throw new TicketDeletedException(Messages.getString("TICKET_IS_DELETED")); //$NON-NLS-1$
		}
		return ticket;
	}

	public Ticket loadFullTicket(String ticketId) {
		return TicketDAO.getInstance().loadFullTicket(ticketId);
	}

	/**
	 * Adds one of the menu item to the ticket; null when the ticket or the item is not found.
	 */
	public TicketItem addItemToTicket(String ticketId, String menuItemId, User user) {
		return changeTicket(ticketId, (ticket, session) -> {
			// Read through the change's session, so the item and the ticket share one transaction.
			MenuItem menuItem = MenuItemDAO.getInstance().get(menuItemId, session);
			if (menuItem == null) {
				// A null result rolls the transaction back, so the ticket is not stored.
				return null;
			}
			TicketItem ticketItem = new TicketItem();
			ticketItem.setItemId(menuItem.getId());
			ticketItem.setName(menuItem.getName());
			ticketItem.setItemCount(1);
			ticketItem.setUnitPrice(menuItem.getPrice());
			MenuGroup group = menuItem.getParent();
			if (group != null) {
				ticketItem.setGroupName(group.getName());
				// The category is the group's parent's name. An item with no group gets neither
				// name.
				ticketItem.setCategoryName(group.getParent() == null ? null : group.getParent().getName());
			}
			ticketItem.setBeverage(menuItem.isBeverage());
			ticketItem.setShouldPrintToKitchen(menuItem.isShouldPrintToKitchen());
			ticketItem.setModifiedTime(new Date());
			ticket.addTicketItem(ticketItem);
			return ticketItem;
		});
	}

	/**
	 * One more of the ticket item; the changed ticket, null when the item is not on it.
	 */
	public Ticket increaseItemQty(String ticketId, String ticketItemId, User user) {
		return changeTicket(ticketId, (ticket, session) -> {
			TicketItem ticketItem = findItem(ticket, ticketItemId);
			if (ticketItem == null) {
				return null;
			}
			ticketItem.setItemCount(ticketItem.getItemCount() + 1);
			return ticket;
		});
	}

	/**
	 * One less of the ticket item, which leaves the ticket at zero; the changed ticket, null when
	 * the item is not on it.
	 */
	public Ticket reduceItemFromTicker(String ticketId, String ticketItemId, User user) {
		return changeTicket(ticketId, (ticket, session) -> {
			TicketItem ticketItem = findItem(ticket, ticketItemId);
			if (ticketItem == null) {
				return null;
			}
			// A count of one or less removes the item instead of lowering it: 3 becomes 2, and 1
			// removes the line.
			if (ticketItem.getItemCount() > 1) {
				ticketItem.setItemCount(ticketItem.getItemCount() - 1);
			}
			else {
				ticket.getTicketItems().remove(ticketItem);
			}
			return ticket;
		});
	}

	public Boolean removeItemFromTicker(String ticketId, String ticketItemId, User user) {
		return changeTicket(ticketId, (ticket, session) -> {
			TicketItem ticketItem = findItem(ticket, ticketItemId);
			// False when the item is missing or was not removed, which rolls the change back.
			return ticketItem != null && ticket.getTicketItems().remove(ticketItem);
		});
	}

	/**
	 * False when the item is not on the ticket or was already sent to the kitchen.
	 */
	public Boolean addCookingInstruction(String ticketId, String ticketItemId, String instruction, User user) {
		return changeTicket(ticketId, (ticket, session) -> {
			TicketItem ticketItem = findItem(ticket, ticketItemId);
			// Returning false rolls back, so neither the instruction nor the time is stored.
			if (ticketItem == null || !ticketItem.canAddCookingInstruction()) {
				return false;
			}
			ticketItem.addCookingInstruction(instruction);
			ticketItem.setModifiedTime(new Date());
			return true;
		});
	}

	/**
	 * Sends the items (and their modifiers) that go to the kitchen and were not sent yet; false
	 * when there is none.
	 */
	public boolean printTicketToKitchen(String ticketId) {
		Boolean printed = changeTicket(ticketId, (ticket, session) -> {
			boolean sent = false;
			for (TicketItem ticketItem : ticket.getTicketItems()) {
				// Items not meant for the kitchen, and items already sent, are skipped, so a
				// second call sends only new items.
				if (!ticketItem.isShouldPrintToKitchen() || ticketItem.isPrintedToKitchen()) {
					continue;
				}
				ticketItem.setPrintedToKitchen(true);
				if (ticketItem.getTicketItemModifierGroups() != null) {
					for (TicketItemModifierGroup group : ticketItem.getTicketItemModifierGroups()) {
						for (TicketItemModifier modifier : group.getTicketItemModifiers()) {
							// A sent item's modifiers are marked along with it. Modifiers of
							// skipped items keep their state.
							modifier.setPrintedToKitchen(true);
						}
					}
				}
				sent = true;
			}
			// When nothing was sent, false rolls back, and the modified time stays as it was.
			return sent;
		});
		// The null that a missing ticket gives counts as not printed.
		return Boolean.TRUE.equals(printed);
	}

	/**
	 * Voids and closes the ticket with the reason, by the user.
	 */
	public boolean cancelTicket(String ticketId, String reason, String userId) {
		Boolean cancelled = changeTicket(ticketId, (ticket, session) -> {
			ticket.setVoided(true);
			ticket.setVoidReason(reason);
			ticket.setVoidedBy(LoginService.findUser(userId));
			ticket.setClosed(true);
			ticket.setClosingDate(new Date());
			// Always true, so the void is always stored. The result is false only when the ticket
			// is missing.
			return true;
		});
		return Boolean.TRUE.equals(cancelled);
	}

	/**
	 * Moves the ticket to the table; false when another open ticket is at that table.
	 */
	public boolean moveTable(String ticketId, int tableNumber, String userId) {
		Ticket atTable = TicketDAO.getInstance().findTicketByTableNumber(tableNumber);
		// The ticket found at the table may be this one. Moving it to its own table is allowed.
		if (atTable != null && !atTable.getId().equals(ticketId)) {
			return false;
		}
		Boolean moved = changeTicket(ticketId, (ticket, session) -> {
			// Clearing first leaves the ticket on this one table only, dropping any others it
			// held.
			ticket.getTableNumbers().clear();
			ticket.addTable(tableNumber);
			return true;
		});
		return Boolean.TRUE.equals(moved);
	}

	private TicketItem findItem(Ticket ticket, String ticketItemId) {
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			// Ids are compared exactly. The first match wins, and the result is null when none
			// matches.
			if (ticketItem.getId().equals(ticketItemId)) {
				return ticketItem;
			}
		}
		return null;
	}

	interface TicketChange<T> {
		/**
		 * Return null or false to discard the change. Any other value is committed.
		 */
		T apply(Ticket ticket, Session session);
	}

	/**
	 * Runs the change on the stored ticket in one transaction, prices the ticket again and stores
	 * it; nothing is stored when the change gives null or false. Null when there is no such ticket.
	 */
	private <T> T changeTicket(String ticketId, TicketChange<T> change) {
		// The session is closed on every return and on an exception from the change.
		try (Session session = TicketDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			Ticket ticket = TicketDAO.getInstance().get(ticketId, session);
			if (ticket == null) {
				// For a missing ticket no change runs and nothing is stored.
				return null;
			}
			T result = change.apply(ticket, session);
			// Boolean.FALSE.equals matches any false Boolean, not only the shared constant.
			if (result == null || Boolean.FALSE.equals(result)) {
				tx.rollback();
				return result;
			}
			// Priced again after every kept change, so the stored totals follow the items.
			ticket.calculatePrice();
			ticket.setModifiedTime(new Date());
			TicketDAO.getInstance().updateTime(ticket);
			tx.commit();
			return result;
		}
	}
}
