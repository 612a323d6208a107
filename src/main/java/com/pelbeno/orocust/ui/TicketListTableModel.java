/*
 * Maps each ticket of the current page to seven values in the order of the header array, so
 * headers and switch cases must change together.
 */
package com.pelbeno.orocust.ui;

import com.pelbeno.orocust.OroCustMessages;
import com.telvelix.POSConstants;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.swing.PaginatedTableModel;

/**
 * One page of delivery tickets: id, customer, delivery time, driver, status, total and due.
 */
public class TicketListTableModel extends PaginatedTableModel<Ticket> {
	private static final long serialVersionUID = 1L;

	public TicketListTableModel() {
		// The headers mix shared POS constants and plugin messages, and each one's position is the
		// column index getValueAt switches on.
		super(new String[] { POSConstants.TICKET_LIST_COLUMN_ID, POSConstants.CUSTOMER, OroCustMessages.getString("TicketListTableModel.2"), //$NON-NLS-1$
				OroCustMessages.getString("TicketListTableModel.3"), OroCustMessages.getString("TicketListTableModel.4"), POSConstants.TICKET_LIST_COLUMN_TOTAL, //$NON-NLS-1$ //$NON-NLS-2$
				POSConstants.TICKET_LIST_COLUMN_DUE });
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The row is resolved within the page the paginated model holds.
		Ticket ticket = getRowData(rowIndex);
		switch (columnIndex) {
			case 0:
				return ticket.getId();
			case 1:
				return ticket.getCustomerName();
			case 2:
				return ticket.getDeliveryDate();
			case 3:
				// A ticket with no assigned driver shows an empty string rather than null.
				User driver = ticket.getAssignedDriver();
				return driver == null ? "" : driver.getFullName(); //$NON-NLS-1$
			case 4:
				return ticket.getStatus();
			case 5:
				return ticket.getTotalAmount();
			case 6:
				return ticket.getDueAmount();
			// Any index past the seven columns yields null.
			default:
				return null;
		}
	}
}
