package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the MenuItem table.
 */
public abstract class BaseMenuItem implements Comparable, Serializable {

	public static String REF = "MenuItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_MENU_CATEGORY_ID = "menuCategoryId"; //$NON-NLS-1$
	public static String PROP_MENU_CATEGORY_NAME = "menuCategoryName"; //$NON-NLS-1$

	// constructors
	public BaseMenuItem() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseMenuItem(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String name;
	private java.lang.Integer sortOrder;
	private java.lang.Boolean deleted;
	private java.lang.String menuCategoryId;
	private java.lang.String menuCategoryName;

	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 */
	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public java.lang.String getMenuCategoryId() {
		return menuCategoryId;
	}

	public void setMenuCategoryId(java.lang.String menuCategoryId) {
		this.menuCategoryId = menuCategoryId;
	}

	public java.lang.String getMenuCategoryName() {
		return menuCategoryName;
	}

	public void setMenuCategoryName(java.lang.String menuCategoryName) {
		this.menuCategoryName = menuCategoryName;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.MenuItem))
			return false;
		else {
			com.telvelix.model.MenuItem menuItem = (com.telvelix.model.MenuItem) obj;
			if (null == this.getId() || null == menuItem.getId())
				return (this == obj);
			else
				return (this.getId().equals(menuItem.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode())
			return 1;
		else if (obj.hashCode() < hashCode())
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
