package com.telvelix.model;

import com.telvelix.model.base.BaseMenuPage;

public class MenuPage extends BaseMenuPage {
	private static final long serialVersionUID = 1L;

	public MenuPage() {
	}

	public MenuPage(String id) {
		super(id);
	}

	/** The page's item at the cell, or null for an empty cell. */
	public MenuPageItem getItemForCell(int col, int row) {
		if (getPageItems() != null) {
			for (MenuPageItem item : getPageItems()) {
				// Cells with no column or row never match. The null checks also keep the Integer
				// unboxing in == from throwing. If two items share a cell, the first one listed
				// wins.
				if (item.getCol() != null && item.getRow() != null && item.getCol() == col && item.getRow() == row) {
					return item;
				}
			}
		}
		return null;
	}

	/** A hidden page is not shown on the order screen; a page is shown unless hidden. */
	private Boolean visible;

	public boolean isVisible() {
		// Unset reads as visible. Only an explicit false hides the page.
		return visible == null || visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
