/*
 * Backs a three-column table of combo items held in one list, with rows in the list's order. The
 * add, delete and move methods change the list and fire the matching table events.
 */
package com.telvelix.ui.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.telvelix.POSConstants;
import com.telvelix.model.ComboItem;
import com.telvelix.util.NumberUtil;

/**
 * The items a combo holds, in their order: name, quantity and price of each.
 */
public class ComboItemExplorerTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private final String[] columnNames = { POSConstants.NAME, POSConstants.QTY, POSConstants.PRICE };
	private final List<ComboItem> items = new ArrayList<>();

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
		ComboItem item = items.get(rowIndex);
		switch (columnIndex) {
			case 0:
				return item.getName();
			case 1:
				return NumberUtil.trimDecilamIfNotNeeded(item.getQuantity(), false);
			default:
				return NumberUtil.formatAmount(item.getPrice());
		}
	}

	public ComboItem getComboItem(int row) {
		return items.get(row);
	}

	/**
	 * Returns the live list; changing it directly fires no table event, so the table is not told.
	 */
	public List<ComboItem> getItems() {
		return items;
	}

	public void addComboItem(ComboItem comboItem) {
		items.add(comboItem);
		fireTableRowsInserted(items.size() - 1, items.size() - 1);
	}

	/**
	 * Removes the first equal item, then fires a delete for the row given, so the caller must pass
	 * the row the item was in.
	 */
	public void deleteItem(ComboItem comboItem, int row) {
		items.remove(comboItem);
		fireTableRowsDeleted(row, row);
	}

	/** Moves the row to the index (swapping it with the row there). */
	public void moveRow(int from, int to) {
		if (from == to) {
			return;
		}
		// Removing before inserting shifts the rows in between by one: moving 0 to 2 in [A, B, C]
		// gives [B, C, A].
		items.add(to, items.remove(from));
		fireTableDataChanged();
	}
}
