package com.telvelix.model;

import java.util.List;

/**
 * One page of a paged search: where the page starts, its size, the rows found and how many
 * rows match in all.
 */
public class Pagination<T> {
	private int currentRowIndex;
	private int pageSize;
	private int numRows;
	private List<T> dataList;

	public Pagination(int currentRowIndex, int pageSize) {
		this.currentRowIndex = currentRowIndex;
		this.pageSize = pageSize;
	}

	public int getCurrentRowIndex() {
		return currentRowIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public void setData(List<T> data) {
		this.dataList = data;
	}
}
