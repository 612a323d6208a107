package com.telvelix.ui.kitchendisplay;

import com.telvelix.model.KitchenTicket;

/**
 * What a kitchen ticket view asks of the panel that shows it.
 */
public interface KitchenTicketActionListener {
	/**
	 * Decides whether a view's button bumps or dispatches its ticket.
	 */
	boolean isDispatchMode();

	void bump(KitchenTicketView view);

	void dispatch(KitchenTicketView view);

	void pushToStacK(KitchenTicket ticket);
}
