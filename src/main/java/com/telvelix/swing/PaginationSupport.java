package com.telvelix.swing;

import java.util.List;

/**
 * A paged view of rows (a table or list model) that a DAO fills: the DAO reads which page is
 * shown and sets the total row count and the rows of that page.
 */
public interface PaginationSupport {

	int getCurrentRowIndex();

	int getPageSize();

	void setNumRows(int numRows);

	void setRows(List rows);
}
