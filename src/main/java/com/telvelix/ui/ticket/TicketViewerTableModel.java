/*
 * Copies the ticket's items into a row list that update rebuilds, so a change to the ticket's
 * items shows only after update is called. There are four fixed columns, plus the delete column at
 * index 4 while it is visible.
 */
package com.telvelix.ui.ticket;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.telvelix.Messages;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;

/**
 * The rows of a ticket as the ticket views show them: each item with its name, quantity, unit price
 * and subtotal; with the delete column shown, a last column marks the rows that can be removed.
 */
public class TicketViewerTableModel extends AbstractTableModel {
	private static final String[] COLUMNS = { Messages.getString("TicketView.item"), Messages.getString("TicketView.quantity"), //$NON-NLS-1$ //$NON-NLS-2$
			Messages.getString("TicketView.price"), Messages.getString("TicketView.total") }; //$NON-NLS-1$ //$NON-NLS-2$

	private Ticket ticket;
	/**
	 * The copy the row indexes refer to; get and getValueAt read this list, not the ticket.
	 */
	private final List<ITicketItem> rows = new ArrayList<>();
	private boolean deleteColumnVisible = true;

	public TicketViewerTableModel(Ticket ticket) {
		setTicket(ticket);
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
		update();
	}

	public void update() {
		rows.clear();
		// A null ticket gives a table with no rows.
		if (ticket != null) {
			for (TicketItem item : ticket.getTicketItems()) {
				rows.add(item);
			}
		}
		fireTableDataChanged();
	}

	public ITicketItem get(int row) {
		return rows.get(row);
	}

	public boolean isDeleteColumnVisible() {
		return deleteColumnVisible;
	}

	public void setDeleteColumnVisible(boolean visible) {
		this.deleteColumnVisible = visible;
		// A structure change rather than a data change, because the column count changes and the
		// table has to rebuild its columns.
		fireTableStructureChanged();
	}

	public int getDeleteColumn() {
		// Example: with four named columns the delete column is index 4; -1 when hidden, so no
		// clicked column matches it.
		return deleteColumnVisible ? COLUMNS.length : -1;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length + (deleteColumnVisible ? 1 : 0);
	}

	@Override
	public String getColumnName(int column) {
		// The delete column has a blank header.
		return column < COLUMNS.length ? COLUMNS[column] : ""; //$NON-NLS-1$
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ITicketItem item = rows.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return item.getNameDisplay();
		case 1:
			return item.getItemQuantityDisplay();
		case 2:
			return item.getUnitPriceDisplay();
		case 3:
			return item.getSubTotalAmountDisplay();
		default:
			// Reached only for the delete column: "X" marks a removable row, and saved items that
			// cannot be voided show blank, by the same rule TicketViewerTable.removeRow applies.
			return item.isSaved() && !item.canVoid() ? "" : "X"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
