/*
 * A cell of a menu page that places a menu item at a column and row and takes every display value
 * (name, visibility, image, colors) from that item, giving empty, false or null results when no
 * item is set.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseMenuPageItem;

public class MenuPageItem extends BaseMenuPageItem {
	private static final long serialVersionUID = 1L;

	public MenuPageItem() {
	}

	public MenuPageItem(String id) {
		super(id);
	}

	/**
	 * Builds a filled cell in one call by setting column, row, item and page through the setters.
	 */
	public MenuPageItem(Integer col, Integer row, MenuItem menuItem, MenuPage menuPage) {
		setCol(col);
		setRow(row);
		setMenuItem(menuItem);
		setMenuPage(menuPage);
	}

	public String getMenuItemId() {
		return getMenuItem() == null ? null : getMenuItem().getId();
	}

	/** A cell shows its item unless the item is hidden or deleted. */
	public boolean isVisible() {
		// A cell with no item counts as hidden, so callers need no null check of their own.
		return getMenuItem() != null && getMenuItem().isVisible() && !getMenuItem().isDeleted();
	}

	/* A cell shows its item as the item is set to show. */

	public String getDisplayName() {
		// An empty string rather than null for a cell with no item.
		return getMenuItem() == null ? "" : getMenuItem().getDisplayName(); //$NON-NLS-1$
	}

	public boolean isShowImageOnly() {
		return getMenuItem() != null && getMenuItem().isShowImageOnly();
	}

	public java.awt.Color getButtonColor() {
		return getMenuItem() == null ? null : getMenuItem().getButtonColor();
	}

	public java.awt.Color getTextColor() {
		return getMenuItem() == null ? null : getMenuItem().getTextColor();
	}

	public String getImageId() {
		return getMenuItem() == null ? null : getMenuItem().getImageId();
	}

	public String getMenuPageId() {
		return getMenuPage() == null ? null : getMenuPage().getId();
	}
}
