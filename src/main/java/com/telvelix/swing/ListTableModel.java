/*
 * Base table model over a list of row objects: it handles column names, row and column counts, and
 * adding, updating and deleting rows with the matching table events, while subclasses supply each
 * cell's value. The row list is held as given, not copied, and may be null until it is set or
 * addItem creates it.
 */
package com.telvelix.swing;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a list of row objects; subclasses say what each column shows.
 */
public abstract class ListTableModel<E> extends AbstractTableModel {
	protected String[] columnNames;
	protected List<E> rows;

	public ListTableModel() {
	}

	public ListTableModel(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public ListTableModel(String[] columnNames, List<E> rows) {
		this.columnNames = columnNames;
		this.rows = rows;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
		// A structure event makes the table rebuild its columns from the new names.
		fireTableStructureChanged();
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getColumnCount() {
		return columnNames == null ? 0 : columnNames.length;
	}

	@Override
	public int getRowCount() {
		return rows == null ? 0 : rows.size();
	}

	public List<E> getRows() {
		return rows;
	}

	public void setRows(List<E> rows) {
		this.rows = rows;
		fireTableDataChanged();
	}

	public void addItem(E item) {
		if (rows == null) {
			rows = new java.util.ArrayList<>();
		}
		rows.add(item);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public E getRowData(int row) {
		return rows.get(row);
	}

	/** Shows the row again after its object changed. */
	public void updateItem(int row) {
		fireTableRowsUpdated(row, row);
	}

	public void deleteItem(int row) {
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void deleteItem(E item) {
		// Finds the first equal row; an item that isn't in the list leaves the model unchanged.
		int row = rows.indexOf(item);
		if (row >= 0) {
			deleteItem(row);
		}
	}

	public String[] getColumnNames() {
		return columnNames;
	}
}
