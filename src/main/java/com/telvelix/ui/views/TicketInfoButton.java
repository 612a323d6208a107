package com.telvelix.ui.views;

import java.text.SimpleDateFormat;

import javax.swing.JToggleButton;

import com.telvelix.model.Ticket;
import com.telvelix.util.NumberUtil;

/**
 * A button showing a ticket: its number, customer, date and total; pressed means chosen.
 */
public class TicketInfoButton extends JToggleButton {
	private static final long serialVersionUID = 1L;
	private final Ticket ticket;

	public TicketInfoButton(Ticket ticket) {
		this.ticket = ticket;
		// Month first with a 24-hour clock; a missing date leaves that line blank.
		String date = ticket.getCreateDate() == null ? "" : new SimpleDateFormat("MM-dd-yyyy HH:mm").format(ticket.getCreateDate()); //$NON-NLS-1$ //$NON-NLS-2$
		// HTML lets the text break into four centered lines: number, customer, date and total.
		setText("<html><center><b>#" + ticket.getId() + "</b><br>" + (ticket.getCustomerName() == null ? "" : ticket.getCustomerName()) + "<br>" + date //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ "<br>" + NumberUtil.formatNumber(ticket.getTotalAmount()) + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Ticket getTicket() {
		return ticket;
	}
}
