/*
 * Holds a combo item's stored fields: the menu item it refers to by id, the quantity, price and
 * cost it carries in the combo, and its sort order. Getters return the fields as set, with no
 * defaults, so numeric values may be null. Identity follows the id: equals compares ids, hashCode
 * caches a value from the class name and id until setId clears it, and compareTo orders by that
 * hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of ComboItem: an item a combo holds, with its quantity and price in the combo.
 */
public abstract class BaseComboItem implements Comparable, Serializable {
	private static final long serialVersionUID = 1L;

	public static String REF = "ComboItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_ID = "menuItemId"; //$NON-NLS-1$
	public static String PROP_QUANTITY = "quantity"; //$NON-NLS-1$
	public static String PROP_PRICE = "price"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_COST = "cost"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$

	public BaseComboItem() {
	}

	public BaseComboItem(String id) {
		this.setId(id);
	}

	/**
	 * Integer.MIN_VALUE stands for a hash that has not been computed yet.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private String id;
	private String name;
	/**
	 * Id of the referenced menu item as a plain string, not an object reference, so this class
	 * does no lookup.
	 */
	private String menuItemId;
	private Double quantity;
	private Double price;
	private Long version;
	private Double cost;
	private Integer sortOrder;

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

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof com.telvelix.model.ComboItem)) {
			return false;
		}
		com.telvelix.model.ComboItem other = (com.telvelix.model.ComboItem) obj;
		// With no id on this side even an item that looks the same is unequal. Only the identical
		// instance, which returned true above, matches.
		return getId() != null && getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == getId()) {
				// An item without an id is hashed by identity, and nothing is cached.
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Sorts by descending hash: a hash of 3 against the argument's 8 returns 1.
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
}
