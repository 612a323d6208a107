package com.telvelix.report;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a receipt, as a table whose column names are the receipt template's field names.
 */
public abstract class AbstractReportDataSource extends AbstractTableModel {
	private final String[] columnNames;
	/**
	 * Null until setRows is called, and the row count is zero until then.
	 */
	private List rows;

	public AbstractReportDataSource(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public List getRows() {
		return rows;
	}

	protected void setRows(List rows) {
		this.rows = rows;
	}

	@Override
	public int getRowCount() {
		return rows == null ? 0 : rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		// column must lie within the names given at construction.
		return columnNames[column];
	}
}
