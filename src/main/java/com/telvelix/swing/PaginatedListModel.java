package com.telvelix.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model that holds one page of a longer result: where the page starts, its size, the total
 * row count, and the page's rows.
 */
public class PaginatedListModel<T> extends AbstractListModel<T> implements PaginationSupport {
	private int currentRowIndex;
	private int pageSize;
	private int numRows;
	private List<T> dataList = new ArrayList<>();

	public PaginatedListModel() {
		// Pages hold 50 rows unless a size is given.
		this(50);
	}

	public PaginatedListModel(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public int getCurrentRowIndex() {
		return currentRowIndex;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setCurrentRowIndex(int currentRowIndex) {
		this.currentRowIndex = currentRowIndex;
	}

	public List<T> getDataList() {
		return dataList;
	}

	@Override
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	@Override
	public int getNumRows() {
		return numRows;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setRows(List rows) {
		setData(rows);
	}

	public void setData(List<T> data) {
		// A null page becomes an empty list, so getSize never fails. The list is kept as given, so
		// changes made to it later fire no events.
		this.dataList = data == null ? new ArrayList<>() : data;
		// Math.max keeps the range 0 to 0 for an empty page; one event covers the whole new page.
		fireContentsChanged(this, 0, Math.max(0, dataList.size() - 1));
	}

	@Override
	public int getSize() {
		return dataList.size();
	}

	@Override
	public T getElementAt(int index) {
		return dataList.get(index);
	}

	/**
	 * Where the next page starts (the current page when this is the last one).
	 */
	public int getNextRowIndex() {
		// For example, at 50 with a page size of 50 and 120 rows, this gives 100; at 100 it stays
		// 100.
		return hasNext() ? currentRowIndex + pageSize : currentRowIndex;
	}

	/**
	 * Where the previous page starts (0 on the first page).
	 */
	public int getPreviousRowIndex() {
		return Math.max(0, currentRowIndex - pageSize);
	}

	public boolean hasNext() {
		// At 0 with a page size of 50, 51 rows gives true and 50 rows gives false.
		return currentRowIndex + pageSize < numRows;
	}

	public boolean hasPrevious() {
		return currentRowIndex > 0;
	}

	public void addElement(T element) {
		dataList.add(element);
		// The new element is always last, so its interval is the final index.
		fireIntervalAdded(this, dataList.size() - 1, dataList.size() - 1);
	}

	public void remove(int index) {
		dataList.remove(index);
		fireIntervalRemoved(this, index, index);
	}
}
