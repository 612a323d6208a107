package com.telvelix.ui.views.order;

import java.util.Calendar;
import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.model.ActionHistory;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;

/**
 * Saves and closes the orders (tickets) of the order screens.
 */
public class OrderController {

	/**
	 * Prices the ticket and stores it with its events; a new ticket gets its create date, owner,
	 * terminal and outlet first.
	 */
	public static synchronized void saveOrder(Ticket ticket) {
		if (ticket == null) {
			return;
		}
		boolean newTicket = ticket.getId() == null;
		if (newTicket) {
			Date now = new Date();
			if (ticket.getCreateDate() == null) {
				ticket.setCreateDate(now);
			}
			// The creation hour comes from the create date, not from now, so a preset create date
			// keeps its own hour.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(ticket.getCreateDate());
			ticket.setCreationHour(calendar.get(Calendar.HOUR_OF_DAY));
			// Every new ticket becomes active when it is first saved, whatever its create date.
			ticket.setActiveDate(now);
			if (ticket.getOwner() == null) {
				ticket.setOwner(DataProvider.get().getCurrentUser());
			}
			if (ticket.getTerminalId() == null) {
				ticket.setTerminal(DataProvider.get().getCurrentTerminal());
			}
			if (ticket.getOutletId() == null) {
				ticket.setOutletId(DataProvider.get().getCurrentOutletId());
			}
		}
		// The price is worked out before the event, so the total recorded is the one being stored.
		ticket.calculatePrice();
		ticket.addEvent(newTicket ? ActionHistory.NEW_CHECK : ActionHistory.SAVE_CHECK, "Total: " + ticket.getTotalAmount()); //$NON-NLS-1$
		Transaction tx = null;
		// The session is closed however the save ends. On a runtime failure the transaction is
		// rolled back, if it was begun, and the exception goes on to the caller.
		try (Session session = TicketDAO.getInstance().createNewSession()) {
			tx = session.beginTransaction();
			TicketDAO.getInstance().saveOrUpdate(ticket, session);
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		}
	}

	/**
	 * Whether the quantity of the item may be sold: items not kept in inventory always may; others
	 * while their stock on hand (less what the current ticket holds of them, where countCurrentTicket)
	 * covers it.
	 */
	/**
	 * Lets the user pick the combo's items by group; false when the picking is cancelled.
	 */
	public boolean addComboItemsToTicketItem(com.telvelix.model.MenuItem menuItem, com.telvelix.model.TicketItem ticketItem) {
		com.telvelix.ui.dialog.ComboTicketItemSelectionDialog dialog = new com.telvelix.ui.dialog.ComboTicketItemSelectionDialog(menuItem, ticketItem);
		dialog.openFullScreen();
		return !dialog.isCanceled();
	}

	/**
	 * Counts what the order screen's ticket already holds.
	 */
	public boolean hasAvailableStock(com.telvelix.model.MenuItem menuItem, double quantity) {
		return hasAvailableStock(menuItem, quantity, true, null);
	}

	/**
	 * Loads what a variant is sold with from its parent item: the parent's modifier groups where
	 * the variant has none of its own.
	 */
	public static void loadVariantData(com.telvelix.model.MenuItem menuItem) {
		if (menuItem == null || !menuItem.isVariant() || menuItem.getParentMenuItem() == null) {
			return;
		}
		// A variant's own modifier groups are kept when it has any; only an empty or null list
		// takes the parent's.
		if (menuItem.getMenuItemModiferSpecs() == null || menuItem.getMenuItemModiferSpecs().isEmpty()) {
			menuItem.setMenuItemModiferSpecs(menuItem.getParentMenuItem().getMenuItemModiferSpecs());
		}
	}

	/**
	 * With countCurrentTicket and a ticket on the order screen, stock is the ticket's on-hand
	 * count for the item. Otherwise it is the item's units on hand, with null taken as 0.
	 */
	public boolean hasAvailableStock(com.telvelix.model.MenuItem menuItem, double quantity, boolean countCurrentTicket, com.telvelix.model.OrderType orderType) {
		if (!menuItem.isInventoryItem()) {
			return true;
		}
		Ticket currentTicket = countCurrentTicket ? OrderView.getInstance().getCurrentTicket() : null;
		double onHand = currentTicket != null ? currentTicket.getItemOnHandCount(menuItem) : (menuItem.getUnitOnHand() == null ? 0 : menuItem.getUnitOnHand());
		return onHand >= quantity;
	}

	/**
	 * Closes the ticket (its closing date is now) and stores it.
	 */
	public static void closeOrder(Ticket ticket) {
		// The ticket is marked closed before saving, so it is stored closed and gets a save event
		// (a new-check event if it had no id).
		ticket.setClosed(true);
		ticket.setClosingDate(new Date());
		saveOrder(ticket);
	}
}
