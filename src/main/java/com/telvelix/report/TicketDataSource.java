package com.telvelix.report;

import java.util.ArrayList;
import java.util.List;

import com.telvelix.model.ITicketItem;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;

/**
 * The item lines of a customer receipt: one row a ticket item with its name and amount. A
 * refunded ticket's receipt lists only the returned items.
 */
public class TicketDataSource extends AbstractReportDataSource {
	/** A voided item's line prints in this colour. */
	public static final String VOID_ITEM_COLOR = "#ff0000"; //$NON-NLS-1$

	private final Ticket ticket;

	public TicketDataSource(Ticket ticket) {
		this(ticket, false);
	}

	public TicketDataSource(Ticket ticket, boolean isRefundedTicket) {
		// The order of these names must match the column indexes 0 to 2 in getValueAt.
		super(new String[] { "itemName", "itemQty", "itemSubtotal" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.ticket = ticket;
		List<ITicketItem> rows = new ArrayList<>();
		// A ticket with a null item list gives a receipt with no lines.
		if (ticket.getTicketItems() != null) {
			for (TicketItem ticketItem : ticket.getTicketItems()) {
				// A refund receipt keeps only returned items. Any other receipt keeps every item,
				// voided ones included.
				if (isRefundedTicket && !ticketItem.isItemReturned()) {
					continue;
				}
				rows.add(ticketItem);
			}
		}
		setRows(rows);
	}

	public Ticket getTicket() {
		return ticket;
	}

	/**
	 * The colour of the item's line: red for a voided item, else none (black).
	 */
	public String getColorCode(Store store, ITicketItem item) {
		// Only a TicketItem can be voided here, so other ITicketItem kinds always print black.
		if (item instanceof TicketItem && ((TicketItem) item).isVoided()) {
			return VOID_ITEM_COLOR;
		}
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows are cast to ITicketItem, so setRows must hold only those.
		ITicketItem item = (ITicketItem) getRows().get(rowIndex);
		switch (columnIndex) {
			case 0:
				return item.getNameDisplay();
			case 1:
				return item.getItemQuantityDisplay();
			case 2:
				return item.getSubTotalAmountDisplay();
		}
		// Any index past 2 gives null.
		return null;
	}
}
