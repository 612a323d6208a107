/*
 * Holds the stored layout of a menu page. It has a name and sort order, a grid of cols by rows,
 * button width and height, a flexible-size flag, the owning menu group id, an order type id,
 * timestamps and the list of page items placed on it. Numeric and flag getters read unset values
 * as 0 or FALSE, so layout code can do arithmetic on them directly. Identity follows the id-based
 * equals, cached hashCode and hash-ordered compareTo used across these model base classes.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the MENU_PAGE table.
 */
public abstract class BaseMenuPage implements Comparable, Serializable {

	public static String REF = "MenuPage"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$
	public static String PROP_MENU_GROUP_ID = "menuGroupId"; //$NON-NLS-1$

	public BaseMenuPage() {
		initialize();
	}

	public BaseMenuPage(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private Integer sortOrder;
	private Integer cols;
	private Integer rows;
	private Integer buttonWidth;
	private Integer buttonHeight;
	private Boolean flixibleButtonSize;
	private String menuGroupId;
	/**
	 * Starts null, unlike most collections in these classes. addTopageItems creates it on first
	 * use, but getPageItems can return null until then.
	 */
	private java.util.List<com.telvelix.model.MenuPageItem> pageItems;
	private java.lang.String orderTypeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSortOrder() {
		// The getters from here on are null-safe. An unset sort order, column count, row count or
		// button size reads as 0, so a new page reports 0 cols by 0 rows.
		return sortOrder == null ? Integer.valueOf(0) : sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Integer getCols() {
		return cols == null ? Integer.valueOf(0) : cols;
	}

	public void setCols(Integer cols) {
		this.cols = cols;
	}

	public Integer getRows() {
		return rows == null ? Integer.valueOf(0) : rows;
	}

	public void setRows(Integer rows) {
		this.rows = rows;
	}

	public Integer getButtonWidth() {
		return buttonWidth == null ? Integer.valueOf(0) : buttonWidth;
	}

	public void setButtonWidth(Integer buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	public Integer getButtonHeight() {
		return buttonHeight == null ? Integer.valueOf(0) : buttonHeight;
	}

	public void setButtonHeight(Integer buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	public Boolean isFlixibleButtonSize() {
		// Defaults to FALSE when unset.
		return flixibleButtonSize == null ? Boolean.FALSE : flixibleButtonSize;
	}

	public void setFlixibleButtonSize(Boolean flixibleButtonSize) {
		this.flixibleButtonSize = flixibleButtonSize;
	}

	public String getMenuGroupId() {
		return menuGroupId;
	}

	public void setMenuGroupId(String menuGroupId) {
		this.menuGroupId = menuGroupId;
	}

	public java.util.List<com.telvelix.model.MenuPageItem> getPageItems() {
		return pageItems;
	}

	public void setPageItems(java.util.List<com.telvelix.model.MenuPageItem> pageItems) {
		this.pageItems = pageItems;
	}

	/**
	 * On a new page getPageItems() is null, so the first call installs an ArrayList and adds the
	 * item. Later calls append, keep insertion order and allow duplicates. It does not set the
	 * item's menuPage reference.
	 */
	public void addTopageItems(com.telvelix.model.MenuPageItem menuPageItem) {
		if (null == getPageItems()) {
			setPageItems(new java.util.ArrayList<com.telvelix.model.MenuPageItem>());
		}
		getPageItems().add(menuPageItem);
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.MenuPage)) {
			return false;
		}
		com.telvelix.model.MenuPage other = (com.telvelix.model.MenuPage) obj;
		// When either id is null, only the same instance is equal, so two unsaved pages never
		// match.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		// Computed once per id and cached until setId resets it. With a null id, the identity hash
		// is returned uncached.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Larger hashCode sorts first. For example, a page hashing to 3 compared with one hashing
		// to 8 returns 1.
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public java.lang.String getOrderTypeId() {
		return orderTypeId;
	}

	public void setOrderTypeId(java.lang.String orderTypeId) {
		this.orderTypeId = orderTypeId;
	}
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
}
