package com.telvelix.swing;

import java.util.ArrayList;
import java.util.List;

/**
 * A table model that holds one page of a longer result, filled by a DAO: where the page starts, its
 * size, the total row count, and the page's rows.
 */
public abstract class PaginatedTableModel<E> extends ListTableModel<E> implements PaginationSupport {
	private static final long serialVersionUID = 1L;

	private int currentRowIndex;
	private int pageSize = 50;
	private int numRows;

	public PaginatedTableModel() {
		// Rows start as an empty list, so the model has rows to read before the first page is
		// loaded.
		rows = new ArrayList<>();
	}

	public PaginatedTableModel(String[] columnNames) {
		super(columnNames, new ArrayList<>());
	}

	@Override
	public int getCurrentRowIndex() {
		return currentRowIndex;
	}

	public void setCurrentRowIndex(int currentRowIndex) {
		// A negative start is raised to 0, for example after stepping back from the first page.
		this.currentRowIndex = Math.max(0, currentRowIndex);
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public int getNumRows() {
		return numRows;
	}

	@Override
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void setRows(List rows) {
		// A null page from the DAO becomes an empty one.
		super.setRows(rows == null ? new ArrayList<>() : rows);
	}

	/**
	 * Where the next page starts (the current page when this is the last one).
	 */
	public int getNextRowIndex() {
		int next = currentRowIndex + pageSize;
		// For example, at 0 with a page size of 50 and 120 rows, this gives 50; at 100, 150 is
		// past the end, so 100 stays.
		return next < numRows ? next : currentRowIndex;
	}

	/**
	 * Where the previous page starts (0 on the first page).
	 */
	public int getPreviousRowIndex() {
		return Math.max(0, currentRowIndex - pageSize);
	}

	/**
	 * Which rows the page shows, e.g. "Showing 11 to 14 of 14".
	 */
	public String getDisplayText() {
		return getPaginationDisplayInfo();
	}

	public void deleteItem(E item) {
		// Matched by equals, and only the first equal row is removed. Nothing changes when no row
		// matches.
		int index = rows.indexOf(item);
		if (index != -1) {
			rows.remove(index);
			fireTableRowsDeleted(index, index);
		}
	}

	public boolean hasNext() {
		return currentRowIndex + pageSize < numRows;
	}

	public boolean hasPrevious() {
		return currentRowIndex > 0;
	}
}
