/*
 * Holds a floor plan's stored fields (name, size, background image and colour, sort order, outlet
 * and sync times) along with the set of ShopTable objects placed on it. Identity rests on the id
 * alone. equals compares ids, and hashCode builds a value from the runtime class name and the id
 * and caches it; setId clears that cache. compareTo orders by those hashes, so it also depends on
 * the id. An instance without an id equals only itself.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the ShopFloor table.
 */
public abstract class BaseShopFloor implements Comparable, Serializable {

	/**
	 * Each PROP_ string is the name of a field below, so renaming a field means changing its
	 * constant to match.
	 */
	public static String REF = "ShopFloor"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$

	// constructors
	public BaseShopFloor() {
		// Both constructors end in initialize(), which does nothing here. A subclass override runs
		// before that subclass's own field initializers, so it must not rely on them.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseShopFloor(java.lang.String id) {
		// The id is set before initialize() runs, so an override can already read it.
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed; setId puts it back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String name;
	private java.lang.String outletId;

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
		// Clearing the cache makes the next hashCode() derive from the new id, not from one
		// computed for the old id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	private java.lang.Integer width;
	private java.lang.Integer height;
	private java.lang.String imageId;
	/** The plan's background colour as an RGB number; null for none. */
	private java.lang.Integer backgroundColorCode;
	private java.lang.Integer sortOrder;
	private java.util.Set<com.telvelix.model.ShopTable> tables;

	public java.lang.Integer getWidth() {
		return width;
	}

	public void setWidth(java.lang.Integer width) {
		this.width = width;
	}

	public java.lang.Integer getHeight() {
		return height;
	}

	public void setHeight(java.lang.Integer height) {
		this.height = height;
	}

	public java.lang.String getImageId() {
		return imageId;
	}

	public void setImageId(java.lang.String imageId) {
		this.imageId = imageId;
	}

	public java.lang.Integer getBackgroundColorCode() {
		return backgroundColorCode;
	}

	public void setBackgroundColorCode(java.lang.Integer backgroundColorCode) {
		this.backgroundColorCode = backgroundColorCode;
	}

	public java.lang.Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public java.util.Set<com.telvelix.model.ShopTable> getTables() {
		return tables;
	}

	public void setTables(java.util.Set<com.telvelix.model.ShopTable> tables) {
		this.tables = tables;
	}

	/**
	 * Creates a HashSet on first use, so the collection is not null afterwards. A table equal to
	 * one already held (same non-null id) is not added a second time.
	 */
	public void addTotables(com.telvelix.model.ShopTable shopTable) {
		if (null == getTables()) {
			setTables(new java.util.HashSet<com.telvelix.model.ShopTable>());
		}
		getTables().add(shopTable);
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.ShopFloor))
			return false;
		else {
			com.telvelix.model.ShopFloor shopFloor = (com.telvelix.model.ShopFloor) obj;
			// Two floors that both have an id compare by id. If either lacks one, only the same
			// instance counts as equal.
			if (null == this.getId() || null == shopFloor.getId())
				return (this == obj);
			else
				return (this.getId().equals(shopFloor.getId()));
		}
	}

	@Override
	public int hashCode() {
		// Example: runtime class com.telvelix.model.ShopFloor with id "F1" gives
		// "com.telvelix.model.ShopFloor:2219", since "F1".hashCode() is 2219; that string's own
		// hashCode is then cached.
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without an id the identity hash is returned and nothing is cached, so an id set
			// later still takes effect.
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
		// Returns 1 when the other object's hash is larger. With hashes 5 here and 9 there, this
		// object sorts after the other, so an ascending sort runs from highest hash to lowest. A
		// null argument throws NullPointerException.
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

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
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
