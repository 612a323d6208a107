package com.telvelix.ui.views.order;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import com.telvelix.Messages;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;

/**
 * The items of the order screen's ticket, one row each.
 */
public class TicketView extends JPanel {
	private static final long serialVersionUID = 1L;

	private final TicketItemTableModel model = new TicketItemTableModel();
	private final JTable table = new JTable(model);
	private Ticket ticket;

	public TicketView() {
		super(new BorderLayout());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
		model.setItems(ticket == null || ticket.getTicketItems() == null ? new ArrayList<>() : ticket.getTicketItems());
	}

	/**
	 * Adds the item to the ticket, prices the ticket again and selects the new row.
	 */
	public void addTicketItem(TicketItem ticketItem) {
		ticket.addTicketItem(ticketItem);
		ticket.calculatePrice();
		setTicket(ticket);
		selectRow(model.getRowCount() - 1);
	}

	/**
	 * Selects the row of the ticket's item at the index and scrolls to it.
	 */
	public void selectRow(int index) {
		if (index < 0 || index >= model.getRowCount()) {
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
		if (ticket == null || ticket.getId() == null) {
			return;
		}
		com.telvelix.report.ReceiptPrintService.printToKitchen(ticket);
		setTicket(com.telvelix.model.dao.TicketDAO.getInstance().loadFullTicket(ticket.getId()));
	}

	public int getSelectedRow() {
		return table.getSelectedRow();
	}

	private static class TicketItemTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private final String[] columnNames = { Messages.getString("TicketView.item"), Messages.getString("TicketView.quantity"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("TicketView.price"), Messages.getString("TicketView.total") }; //$NON-NLS-1$ //$NON-NLS-2$
		private List<TicketItem> items = new ArrayList<>();

		void setItems(List<TicketItem> items) {
			this.items = items;
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return items.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			TicketItem item = items.get(rowIndex);
			switch (columnIndex) {
				case 0:
					return item.getName();
				case 1:
					return item.getItemCount();
				case 2:
					return item.getUnitPrice();
				default:
					return item.getTotalAmount();
			}
		}
	}
}
