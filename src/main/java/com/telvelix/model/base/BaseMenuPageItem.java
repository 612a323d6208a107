/*
 * Holds the stored state of one menu page button: its column and row, plus references to the menu
 * item it shows and the menu page it belongs to. Equality and hash code rest on the id only, so
 * two items at the same col and row with different ids are unequal.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of one button of a menu page (table MENU_PAGE_ITEM, mapping
 * hibernate/MenuPageItem.hbm.xml): the menu item shown in a column and row of the page.
 */
public abstract class BaseMenuPageItem implements Serializable {

	public static String REF = "MenuPageItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_COL = "col"; //$NON-NLS-1$
	public static String PROP_ROW = "row"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM = "menuItem"; //$NON-NLS-1$
	public static String PROP_MENU_PAGE = "menuPage"; //$NON-NLS-1$

	/**
	 * Cached hash code. Integer.MIN_VALUE means not yet computed, and setId restores that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private Integer col;
	private Integer row;
	private com.telvelix.model.MenuItem menuItem;
	private com.telvelix.model.MenuPage menuPage;

	public BaseMenuPageItem() {
	}

	public BaseMenuPageItem(String id) {
		this.setId(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public Integer getCol() {
		// An unset column or row reads as 0, so an item with no position reports cell (0, 0).
		return col == null ? Integer.valueOf(0) : col;
	}

	public void setCol(Integer col) {
		this.col = col;
	}

	public Integer getRow() {
		return row == null ? Integer.valueOf(0) : row;
	}

	public void setRow(Integer row) {
		this.row = row;
	}

	public com.telvelix.model.MenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(com.telvelix.model.MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public com.telvelix.model.MenuPage getMenuPage() {
		return menuPage;
	}

	public void setMenuPage(com.telvelix.model.MenuPage menuPage) {
		this.menuPage = menuPage;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.MenuPageItem)) {
			return false;
		}
		com.telvelix.model.MenuPageItem other = (com.telvelix.model.MenuPageItem) obj;
		// When either id is null, only the same instance is equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// No id yet, so this returns the identity hash without caching it. Once an id is
				// set, the class-and-id hash replaces it.
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}
}
