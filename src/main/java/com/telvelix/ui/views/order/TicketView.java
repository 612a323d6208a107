package com.telvelix.ui.views.order;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.ui.ticket.TicketViewerTable;

/**
 * The items of the order screen's ticket, one row each.
 */
public class TicketView extends JPanel {
	private static final long serialVersionUID = 1L;

	private final TicketViewerTable table = new TicketViewerTable(null);
	private Ticket ticket;

	public TicketView() {
		super(new BorderLayout());
		table.setVisibleDeleteButton(0);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
		// An empty list stands in for a missing one, so the table is never given a null item list.
		if (ticket != null && ticket.getTicketItems() == null) {
			ticket.setTicketItems(new java.util.ArrayList<>());
		}
		table.setTicket(ticket);
	}

	/**
	 * Adds the item to the ticket, prices the ticket again and selects the new row.
	 */
	public void addTicketItem(TicketItem ticketItem) {
		// A ticket must already be set; with none this throws.
		ticket.addTicketItem(ticketItem);
		ticket.calculatePrice();
		setTicket(ticket);
		// The new item is taken to be the last row of the table.
		selectRow(table.getRowCount() - 1);
	}

	/**
	 * Selects the row of the ticket's item at the index and scrolls to it.
	 */
	public void selectRow(int index) {
		if (index < 0 || index >= table.getRowCount()) {
			return;
		}
		table.setRowSelectionInterval(index, index);
		table.scrollRectToVisible(table.getCellRect(index, 0, true));
	}

	/**
	 * Sends the ticket's items that go to the kitchen and were not sent yet, and shows the ticket
	 * as stored then.
	 */
	public void sendTicketToKitchen() {
		// A ticket that was never stored is not sent.
		if (ticket == null || ticket.getId() == null) {
			return;
		}
		com.telvelix.report.ReceiptPrintService.printToKitchen(ticket);
		// The ticket is loaded again after printing, so the view shows what is stored.
		setTicket(com.telvelix.model.dao.TicketDAO.getInstance().loadFullTicket(ticket.getId()));
	}

	public int getSelectedRow() {
		return table.getSelectedRow();
	}

	public TicketViewerTable getTicketViewerTable() {
		return table;
	}
}
