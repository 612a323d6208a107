/*
 * Holds a named layout tied to a ShopFloor: the floor it belongs to, a default flag, a
 * string-to-string properties map and sync times. equals compares ids and falls back to identity
 * when either id is missing. hashCode caches a value built from the class name and id, and setId
 * resets that cache. compareTo orders instances by that hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the SHOP_FLOOR_TEMPLATE table.
 */
public abstract class BaseShopFloorTemplate implements Comparable, Serializable {

	/**
	 * Each PROP_ string matches a field name below; renaming a field means changing its constant
	 * too.
	 */
	public static String REF = "ShopFloorTemplate"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_FLOOR = "floor"; //$NON-NLS-1$
	public static String PROP_DEFAULT_FLOOR = "defaultFloor"; //$NON-NLS-1$

	public BaseShopFloorTemplate() {
		// Both constructors end in the empty initialize() hook. The id constructor sets the id
		// first, so an override can read it.
		initialize();
	}

	public BaseShopFloorTemplate(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means no hash has been cached yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private com.telvelix.model.ShopFloor floor;
	/**
	 * Stays null until set; isDefaultFloor() reads null as false.
	 */
	private Boolean defaultFloor;
	/** Table positions: "x,y" by table id. */
	private java.util.Map<String, String> properties;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public com.telvelix.model.ShopFloor getFloor() {
		return floor;
	}

	public void setFloor(com.telvelix.model.ShopFloor floor) {
		this.floor = floor;
	}

	public Boolean isDefaultFloor() {
		// A null flag comes back as Boolean.FALSE, so callers can unbox the result without a null
		// check.
		return defaultFloor == null ? Boolean.FALSE : defaultFloor;
	}

	public void setDefaultFloor(Boolean defaultFloor) {
		this.defaultFloor = defaultFloor;
	}

	public java.util.Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(java.util.Map<String, String> properties) {
		this.properties = properties;
	}

	public void setId(String id) {
		this.id = id;
		// Resets the cached hash so the next hashCode() call recomputes it from the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.ShopFloorTemplate)) {
			return false;
		}
		com.telvelix.model.ShopFloorTemplate other = (com.telvelix.model.ShopFloorTemplate) obj;
		// With an id on both sides, equality is by id; otherwise only the same instance is equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// No id yet: the identity hash is returned and not cached.
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Returns 1 when the other hash is larger, so an ascending sort puts higher hashes first.
		// A null argument throws NullPointerException.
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
