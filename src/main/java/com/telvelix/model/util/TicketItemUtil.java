package com.telvelix.model.util;

import org.apache.commons.lang.StringUtils;

import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.MenuItemDAO;

/**
 * Checks on ticket items carried from one ticket to another.
 */
public class TicketItemUtil {

	/**
	 * An item copied from the ticket keeps its menu item only where that menu item is still in the
	 * database; else it stays as a plain item at its copied price.
	 */
	public static void validateTicketItem(TicketItem ticketItem, Ticket fromTicket) {
		String menuItemId = ticketItem.getMenuItemId();
		// An empty id is left as it is. Only an id whose menu item lookup comes back null is
		// cleared.
		if (StringUtils.isNotEmpty(menuItemId) && MenuItemDAO.getInstance().get(menuItemId) == null) {
			// The id and the object are cleared together so the two never disagree.
			ticketItem.setMenuItemId(null);
			ticketItem.setMenuItem(null);
		}
	}
}
