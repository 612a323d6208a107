/*
 * Holds one closing-balance row for an item at a location: outlet, item, location and unit ids,
 * unit type, balance, unit cost, total, closing date and update and sync times. Identity rests on
 * the id alone. equals, hashCode and compareTo all read it, and hashCode caches its result in a
 * field that setId clears, so the id should be set before the object goes into a hash-based
 * collection and should not change while it is there. The constructors call initialize after any
 * id is assigned. The three numeric getters return 0.0 in place of null.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the INVENTORY_CLOSING_BALANCE table.
 */
public abstract class BaseInventoryClosingBalance implements Comparable, Serializable {

	public static String REF = "InventoryClosingBalance"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_ID = "menuItemId"; //$NON-NLS-1$
	public static String PROP_UNIT_ID = "unitId"; //$NON-NLS-1$
	/**
	 * PROP_UNIT carries the same string as PROP_UNIT_ID, so both refer to the unitId property;
	 * this class has no field named unit.
	 */
	public static String PROP_UNIT = "unitId"; //$NON-NLS-1$
	public static String PROP_LOCATION_ID = "locationId"; //$NON-NLS-1$
	public static String PROP_BALANCE = "balance"; //$NON-NLS-1$
	public static String PROP_UNIT_COST = "unitCost"; //$NON-NLS-1$
	public static String PROP_CLOSING_DATE = "closingDate"; //$NON-NLS-1$

	public BaseInventoryClosingBalance() {
		initialize();
	}

	public BaseInventoryClosingBalance(String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook run at the end of each constructor; an override runs before the subclass's own
	 * field initializers have executed, so it cannot rely on them.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means the hash has not been computed yet; hashCode fills the field in only
	 * once an id exists.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private java.lang.String outletId;
	private long version;
	private java.lang.String menuItemId;
	private java.lang.String locationId;
	private java.lang.String unitId;
	private java.lang.String unitType;
	private java.lang.Double balance;
	private java.lang.Double unitCost;
	private java.lang.Double total;
	private java.util.Date closingDate;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Resetting the cache makes the next hashCode call derive the hash from the new id instead
		// of returning the old one.
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.InventoryClosingBalance)) {
			return false;
		}
		com.telvelix.model.InventoryClosingBalance other = (com.telvelix.model.InventoryClosingBalance) obj;
		// Without both ids, two objects are equal only if they are the same instance, so two
		// unsaved rows never count as equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			// Hashes the runtime class name joined to the id's own hash: for id "A", whose String
			// hash is 65, the stored value is the hash of the class name followed by ":65".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by hash code with the larger hash first; distinct rows whose hashes happen to
		// match compare as 0, and a null argument throws NullPointerException.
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

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public java.lang.String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(java.lang.String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public java.lang.String getLocationId() {
		return locationId;
	}

	public void setLocationId(java.lang.String locationId) {
		this.locationId = locationId;
	}

	public java.lang.String getUnitId() {
		return unitId;
	}

	public void setUnitId(java.lang.String unitId) {
		this.unitId = unitId;
	}

	public java.lang.String getUnitType() {
		return unitType;
	}

	public void setUnitType(java.lang.String unitType) {
		this.unitType = unitType;
	}

	public java.lang.Double getBalance() {
		// Returns 0.0 when unset, so callers cannot tell a missing balance from a zero one;
		// getUnitCost and getTotal behave the same way.
		return balance == null ? 0.0 : balance;
	}

	public void setBalance(java.lang.Double balance) {
		this.balance = balance;
	}

	public java.lang.Double getUnitCost() {
		return unitCost == null ? 0.0 : unitCost;
	}

	public void setUnitCost(java.lang.Double unitCost) {
		this.unitCost = unitCost;
	}

	/**
	 * total is kept exactly as set; nothing in this class derives it from balance and unitCost.
	 */
	public java.lang.Double getTotal() {
		return total == null ? 0.0 : total;
	}

	public void setTotal(java.lang.Double total) {
		this.total = total;
	}

	public java.util.Date getClosingDate() {
		return closingDate;
	}

	public void setClosingDate(java.util.Date closingDate) {
		this.closingDate = closingDate;
	}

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
