/*
 * Holds one item's price row within a price table, linking table, menu item, unit and barcode, as
 * a serializable bean keyed by a string id. Unlike BasePriceTable it defines no ordering. Equals
 * and a cached hashCode rest on the id, and the two price getters never return null.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of one item's price in a price table (table PRICE_TABLE_ITEM, mapping
 * hibernate/PriceTableItem.hbm.xml).
 */
public abstract class BasePriceTableItem implements Serializable {

	public static String REF = "PriceTableItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_PRICE_TABLE_ID = "priceTableId"; //$NON-NLS-1$
	public static String PROP_ITEM_NAME = "itemName"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE signals that the hash must be recomputed from the id.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String priceTableId;
	private String menuItemId;
	private String itemName;
	private String itemBarcode;
	private String unitId;
	private String unitType;
	private Double price;
	private Double regularPrice;

	public BasePriceTableItem() {
	}

	public BasePriceTableItem(String id) {
		this.setId(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Resets the cached hash so it follows the new id. Before any id, hashCode is the identity
		// hash.
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getPriceTableId() {
		return priceTableId;
	}

	public void setPriceTableId(String priceTableId) {
		this.priceTableId = priceTableId;
	}

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemBarcode() {
		return itemBarcode;
	}

	public void setItemBarcode(String itemBarcode) {
		this.itemBarcode = itemBarcode;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public Double getPrice() {
		// A price that was never set reads as 0.0, so callers cannot tell unset from zero. The
		// setter still stores null as given.
		return price == null ? Double.valueOf(0) : price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getRegularPrice() {
		// Same zero default as getPrice, so a missing regular price reads as 0.0.
		return regularPrice == null ? Double.valueOf(0) : regularPrice;
	}

	public void setRegularPrice(Double regularPrice) {
		this.regularPrice = regularPrice;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.PriceTableItem)) {
			return false;
		}
		com.telvelix.model.PriceTableItem other = (com.telvelix.model.PriceTableItem) obj;
		// Items without ids equal only themselves, so two new rows for the same menu item stay
		// distinct.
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
			// For id "A" the hashed text is the class name plus ":65".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}
}
