/*
 * Holds a combo group's stored fields, its pick limits and the ordered list of menu items it
 * offers, plus identity by id. Pick limits read as 0 when unset, and setting the item list to null
 * swaps in an empty one. hashCode caches a value built from the class name and id, setId clears
 * it, and compareTo orders by it.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of ComboGroup: a group of a combo item from which the guest picks items.
 */
public abstract class BaseComboGroup implements Comparable, Serializable {
	private static final long serialVersionUID = 1L;

	public static String REF = "ComboGroup"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_MIN_QUANTITY = "minQuantity"; //$NON-NLS-1$
	public static String PROP_MAX_QUANTITY = "maxQuantity"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$

	public BaseComboGroup() {
	}

	public BaseComboGroup(String id) {
		this.setId(id);
	}

	private int hashCode = Integer.MIN_VALUE;
	private String id;
	private String name;
	private Long version;
	private Integer minQuantity;
	private Integer maxQuantity;
	private String properties;
	/**
	 * Starts as an empty list so a new group can take items before setItems is called.
	 */
	private java.util.List<com.telvelix.model.MenuItem> items = new java.util.ArrayList<>();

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

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	/** How many items of the group the guest must pick at least. */
	public Integer getMinQuantity() {
		// An unset minimum reads as 0 rather than null, so callers can unbox it directly.
		return minQuantity == null ? Integer.valueOf(0) : minQuantity;
	}

	public void setMinQuantity(Integer minQuantity) {
		this.minQuantity = minQuantity;
	}

	/** How many items of the group the guest may pick at most. */
	public Integer getMaxQuantity() {
		// Null reads as 0 here too, so to callers an unset maximum and an explicit 0 look alike.
		return maxQuantity == null ? Integer.valueOf(0) : maxQuantity;
	}

	public void setMaxQuantity(Integer maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	/** The items the guest picks from, in their order. */
	public java.util.List<com.telvelix.model.MenuItem> getItems() {
		// Returns the live list, so adding or removing items here changes the group's own items.
		return items;
	}

	public void setItems(java.util.List<com.telvelix.model.MenuItem> items) {
		// A null argument becomes a new empty list, which keeps the field non-null.
		this.items = items == null ? new java.util.ArrayList<>() : items;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof com.telvelix.model.ComboGroup)) {
			return false;
		}
		com.telvelix.model.ComboGroup other = (com.telvelix.model.ComboGroup) obj;
		// Two distinct groups match only when this one has an id equal to the other's. With no id
		// on this side, only the same instance, caught above, is equal.
		return getId() != null && getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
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
