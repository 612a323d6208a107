/*
 * Records stock figures for one menu item at one outlet: the unit code, units on hand and units
 * available, keyed by a string id. The quantity getters turn a missing value into zero. Equality,
 * hashing and ordering rest on the id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the MENU_ITEM_INVENTORY_STATUS table.
 */
public abstract class BaseMenuItemInventoryStatus implements Comparable, Serializable {

	public static String REF = "MenuItemInventoryStatus"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_ID = "menuItemId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_UNIT_CODE = "unitCode"; //$NON-NLS-1$
	public static String PROP_UNIT_ON_HAND = "unitOnHand"; //$NON-NLS-1$
	public static String PROP_AVAILABLE_UNIT = "availableUnit"; //$NON-NLS-1$

	public BaseMenuItemInventoryStatus() {
		// Both constructors call the empty initialize hook last, after any id is set. A subclass
		// override runs before that subclass's field initializers.
		initialize();
	}

	public BaseMenuItemInventoryStatus(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;

	private String menuItemId;
	private String outletId;
	private String unitCode;
	private Double unitOnHand;
	private Double availableUnit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public Double getUnitOnHand() {
		// A null stored value reads as 0.0, so a new record reports 0.0 units on hand until one is
		// set. The setter keeps null as given, so the field and the getter can differ.
		return unitOnHand == null ? Double.valueOf(0) : unitOnHand;
	}

	public void setUnitOnHand(Double unitOnHand) {
		this.unitOnHand = unitOnHand;
	}

	public Double getAvailableUnit() {
		// Same null-to-zero rule as getUnitOnHand: an unset value reads as 0.0.
		return availableUnit == null ? Double.valueOf(0) : availableUnit;
	}

	public void setAvailableUnit(Double availableUnit) {
		this.availableUnit = availableUnit;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.MenuItemInventoryStatus)) {
			return false;
		}
		com.telvelix.model.MenuItemInventoryStatus other = (com.telvelix.model.MenuItemInventoryStatus) obj;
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
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Descending by hash code: with this hash 3 and the other's 8, the result is 1. Equal
		// hashes give 0, and a null argument throws NullPointerException.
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
