/*
 * Read-only, single-column table model holding the ticket items of one course table. It also
 * supports deleting and inserting rows at a position.
 */
package com.telvelix.ui.order;

import com.telvelix.Messages;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.TicketItem;
import com.telvelix.swing.ListTableModel;

import java.util.List;

public class CourseOrganizeTableModel extends ListTableModel<ITicketItem> {
	/**
	 * A single header, so getColumnCount returns 1.
	 */
	protected String[] columnNames = new String[] { Messages.getString("TicketViewerTableModel.0") };//$NON-NLS-1$

	/**
	 * A non-null list replaces the rows and fires a full data change.
	 */
	public void setItems(List<ITicketItem> items) {
		if (items == null) {
			super.setRows(null);
			return;
		}
		setRows(items);
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) {
		ITicketItem item = getRowData(row);
		if (item == null) {
			return null;
		}
		switch (col) {
			case 0:
				// A seated item gets a prefix; seat 3 with "Burger" shows "[S.3]  Burger".
				String nameDisplay = item.getNameDisplay();
				String seatNo = ""; //$NON-NLS-1$
				if (item instanceof TicketItem) {
					TicketItem ticketItem = (TicketItem) item;
					if (ticketItem.getSeat() != null) {
						seatNo = "[S." + ticketItem.getSeat().getSeatNumber() + "]  "; //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				return seatNo + nameDisplay;

			case 1:
				return item.getSubTotalAmountDisplay();
		}
		return null;
	}

	/**
	 * An index out of range returns null and changes nothing. Otherwise the removed item is
	 * returned and a single-row delete event is fired.
	 */
	public Object delete(int index) {
		if (index < 0 || index >= getRowCount()) {
			return null;
		}
		Object removed = getRowData(index);
		super.deleteItem(index);
		fireTableRowsDeleted(index, index);

		return removed;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void update() {
		fireTableDataChanged();
	}

	/**
	 * Inserts into the backing list at the given position. Any value that is not an ITicketItem
	 * fails the cast.
	 */
	public void insertRow(int row, Object valueToInsert) {
		ITicketItem itemToInsert = (ITicketItem) valueToInsert;
		getRows().add(row, itemToInsert);
		fireTableDataChanged();
	}
}
