package com.telvelix.swing;

import java.util.List;

/**
 * A paged view of rows (a table or list model) that a DAO fills: the DAO reads which page is
 * shown and sets the total row count and the rows of that page.
 */
public interface PaginationSupport {

	int getCurrentRowIndex();

	void setCurrentRowIndex(int currentRowIndex);

	int getPageSize();

	void setNumRows(int numRows);

	int getNumRows();

	/**
	 * Which rows the page shows, e.g. "Showing 11 to 14 of 14".
	 */
	default String getPaginationDisplayInfo() {
		int numRows = getNumRows();
		// With no rows the start is 0, not 1, so the text reads "Showing 0 to 0 of 0".
		int start = numRows == 0 ? 0 : getCurrentRowIndex() + 1;
		// The end is capped at the total: at 10 with a page size of 10 and 14 rows, this gives 11
		// to 14.
		return String.format("Showing %s to %s of %s", start, Math.min(getCurrentRowIndex() + getPageSize(), numRows), numRows); //$NON-NLS-1$
	}

	void setRows(List rows);
}
