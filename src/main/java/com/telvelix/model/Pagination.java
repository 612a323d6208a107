package com.telvelix.model;

import java.util.ArrayList;
import java.util.List;

import com.telvelix.swing.PaginationSupport;

/**
 * One page of rows of a query: where the page starts, how many rows it holds (a page size of -1
 * or less means all rows), the total row count and the rows themselves.
 */
public class Pagination<T> implements PaginationSupport {
	private int currentRowIndex;
	private int pageSize;
	private int numRows;
	private List<T> dataList = new ArrayList<>();

	public Pagination(int currentRowIndex, int pageSize) {
		this.currentRowIndex = currentRowIndex;
		this.pageSize = pageSize;
	}

	@Override
	public int getCurrentRowIndex() {
		return currentRowIndex;
	}

	@Override
	public void setCurrentRowIndex(int currentRowIndex) {
		this.currentRowIndex = currentRowIndex;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	public int getNumRows() {
		return numRows;
	}

	@Override
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setRows(List rows) {
		setData(rows);
	}

	public void setData(List<T> data) {
		// A null list becomes an empty one, so getDataList never returns null.
		this.dataList = data == null ? new ArrayList<>() : data;
	}

	public List<T> getDataList() {
		return dataList;
	}
}
