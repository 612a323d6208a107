/*
 * Holds one row of the on-hand report: an item at a location with its group, SKU, unit, quantity
 * and costs, filled through setters and read through getters. The getters for SKU, location name
 * and unit turn null into an empty string. The menu item entity is fetched lazily from its id and
 * cached for the variant and parent-id lookups.
 */
package com.pelbeno.inventory.report;

import org.apache.commons.lang.StringUtils;

public class InventoryStockData {
	/**
	 * Property-name strings that match the getter names below.
	 */
	public static String PROP_MENU_ITEM_ID = "menuItemId";
	public static String PROP_MENU_ITEM_NAME = "menuItemName";
	public static String PROP_MENU_GROUP = "menuGroup";
	public static String PROP_LOCATION_ID = "locationId";
	public static String PROP_LOCATION_NAME = "locationName";
	public static String PROP_SKU = "sku";
	public static String PROP_UNIT = "unit";
	public static String PROP_MENU_ITEM_COST = "menuItemCost";
	public static String PROP_QUANTITY_IN_HAND = "quantityInHand";
	public static String PROP_TOTOAL_COST = "totalCost";

	private String menuGroup;
	private String menuItemName;
	private String menuItemId;
	private String locationId;
	private String sku;
	private String locationName;
	private double quantityInHand;
	private String unit;
	private double menuItemCost;
	private double storedTotalCost;
	private double avgCost;
	private com.telvelix.model.MenuItem menuItem;

	public String getMenuGroup() {
		return menuGroup;
	}

	public void setMenuGroup(String menuGroup) {
		this.menuGroup = menuGroup;
	}

	public String getMenuItemName() {
		return menuItemName;
	}

	public void setMenuItemName(String menuItemName) {
		this.menuItemName = menuItemName;
	}

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getSku() {
		// Null becomes an empty string, so the SKU sort in the report view never compares a null.
		return sku == null ? "" : sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getLocationName() {
		if (StringUtils.isEmpty(locationName))
			return "";

		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public double getQuantityInHand() {
		return quantityInHand;
	}

	public void setQuantityInHand(double quantityInHand) {
		this.quantityInHand = quantityInHand;
	}

	public String getUnit() {
		if (StringUtils.isEmpty(unit)) {
			return "";
		}
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getMenuItemCost() {
		return menuItemCost;
	}

	public void setMenuItemCost(Double menuItemCost) {
		// Takes a boxed value so that a null cost is stored as 0.
		this.menuItemCost = menuItemCost == null ? 0 : menuItemCost;
	}

	public double getTotalCost() {
		// Computed on each call from quantity and unit cost, for example 2.5 × 4.0 = 10.0; the
		// value passed to setTotalCost is kept separately in storedTotalCost and is not read here.
		return (quantityInHand * menuItemCost);
	}

	public void setTotalCost(double total) {
		this.storedTotalCost = total;
	}

	public double getAvgCost() {
		return avgCost;
	}

	public void setAvgCost(double avgCost) {
		this.avgCost = avgCost;
	}

	/**
	 * The row's menu item, loaded by its id once.
	 */
	public com.telvelix.model.MenuItem getMenuItem() {
		// The DAO result is cached once it is non-null; a null result repeats the lookup on the
		// next call, and a null id never triggers a lookup.
		if (menuItem == null && menuItemId != null) {
			menuItem = com.telvelix.model.dao.MenuItemDAO.getInstance().get(menuItemId);
		}
		return menuItem;
	}

	public boolean getVariant() {
		// Returns false when the item cannot be loaded.
		return getMenuItem() != null && getMenuItem().isVariant();
	}

	public String getParentMenuItemId() {
		return getMenuItem() == null ? null : getMenuItem().getParentMenuItemId();
	}
}
