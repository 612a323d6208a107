/*
 * Shows items as a two-column table with an editable tick in the first column. The inner model
 * keeps two parallel lists, items and checked, of equal length: setModel(List) rebuilds both,
 * while selectItems and the cell editor change ticks only. getCheckedValues reads both lists in
 * step and returns the ticked items in list order.
 */
package com.telvelix.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A list of items, each with a check box to tick it (a two-column table: the box, the item).
 */
public class CheckBoxList<T> extends JTable {
	private static final long serialVersionUID = 1L;
	private final CheckBoxListModel model = new CheckBoxListModel();

	public CheckBoxList() {
		// The table builds its columns from this model, so the model must be installed before
		// column 0 is looked up; capping that column at 30 pixels keeps the box narrow.
		super.setModel(model);
		getColumnModel().getColumn(0).setMaxWidth(30);
	}

	public void setModel(List<T> items) {
		// Copies the given list, so later changes to the caller's list don't reach the table; null
		// gives an empty list, and every tick starts false.
		model.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
		model.checked = new ArrayList<>();
		for (int i = 0; i < model.items.size(); i++) {
			model.checked.add(Boolean.FALSE);
		}
		model.fireTableDataChanged();
	}

	public void setTableHeaderHide(boolean hide) {
		if (hide) {
			setTableHeader(null);
		}
	}

	/** Ticks the items that equal one of these, and only those. */
	public void selectItems(List<T> items) {
		for (int i = 0; i < model.items.size(); i++) {
			// Matching uses contains, and so equals; a null list clears every tick.
			model.checked.set(i, items != null && items.contains(model.items.get(i)));
		}
		model.fireTableDataChanged();
	}

	public List<T> getCheckedValues() {
		List<T> values = new ArrayList<>();
		for (int i = 0; i < model.items.size(); i++) {
			if (model.checked.get(i)) {
				values.add(model.items.get(i));
			}
		}
		return values;
	}

	private class CheckBoxListModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private List<T> items = new ArrayList<>();
		private List<Boolean> checked = new ArrayList<>();

		@Override
		public int getRowCount() {
			return items.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return columnIndex == 0 ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 0;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return columnIndex == 0 ? checked.get(rowIndex) : items.get(rowIndex);
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				checked.set(rowIndex, Boolean.TRUE.equals(value));
				fireTableCellUpdated(rowIndex, columnIndex);
			}
		}
	}
}
