package com.telvelix.ui.tableselection;

import java.util.List;

import javax.swing.JPanel;

import com.telvelix.model.OrderType;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;

/**
 * A view the order screen picks the tables of a ticket from: for a new ticket of the order type
 * (a pick opens the ticket), or for a ticket moved to other tables (transfer mode).
 */
public abstract class TableSelector extends JPanel {
	private static final long serialVersionUID = 1L;

	protected OrderType orderType;
	private Ticket ticket;
	/**
	 * Picking for a new ticket is the default; transfer mode stays off until set.
	 */
	private boolean createNewTicket = true;
	private boolean ticketTransferMode;
	/**
	 * Kept as Boolean objects, so the setters also take null.
	 */
	private Boolean homeViewMode = Boolean.TRUE;
	private Boolean shouldReorder = Boolean.FALSE;
	private com.telvelix.model.ext.ReorderType reorderType;

	/**
	 * Shows the tables as they stand now.
	 */
	public abstract void rendererTables();

	/**
	 * The tables picked so far, read once the dialog has closed.
	 */
	public abstract List<ShopTable> getSelectedTables();

	/**
	 * Offers closing the view where it is editable (shown in a dialog of its own).
	 */
	public abstract void updateView(boolean isEditable);

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		// Only stores the ticket; a subclass may override this to draw the tables again.
		this.ticket = ticket;
	}

	public boolean isCreateNewTicket() {
		return createNewTicket;
	}

	public void setCreateNewTicket(boolean createNewTicket) {
		this.createNewTicket = createNewTicket;
	}

	public boolean isTicketTransferMode() {
		return ticketTransferMode;
	}

	public void setTicketTransferMode(boolean ticketTransferMode) {
		this.ticketTransferMode = ticketTransferMode;
	}

	/**
	 * Whether the view is the order screen's home view (or a dialog opened from a ticket).
	 */
	public void setHomeViewMode(Boolean homeViewMode) {
		this.homeViewMode = homeViewMode;
	}

	/** Whether the tables are picked for a ticket reordered from another. */
	public void setShouldReorder(Boolean shouldReorder) {
		this.shouldReorder = shouldReorder;
	}

	public void setReorderType(com.telvelix.model.ext.ReorderType reorderType) {
		this.reorderType = reorderType;
	}
}
