/*
 * Holds one shopping-list row on top of what BaseMenuItem inherits: the vendor, the item name, and
 * the package count and pack size kept as text, plus the purchase price and reorder level kept as
 * numbers.
 */
package com.pelbeno.inventory.ui.model;

import com.telvelix.model.base.BaseMenuItem;

public class ShoppingList extends BaseMenuItem{

	private String vendorName;
	private String inventoryItemName;
	private String totalPackage;
	private double purchagePrice;
	private double reorderLevel;
	private String packSize;
	 
	
	public String getVendorName() {
		return vendorName;
	}
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	public String getInventoryItemName() {
		return inventoryItemName;
	}
	public void setInventoryItemName(String inventoryItemName) {
		this.inventoryItemName = inventoryItemName;
	}

	public String getTotalPackage() {
		return totalPackage;
	}
	public void setTotalPackage(String totalPackage) {
		this.totalPackage = totalPackage;
	}
	public double getPurchagePrice() {
		return purchagePrice;
	}
	public void setPurchagePrice(double purchagePrice) {
		this.purchagePrice = purchagePrice;
	}
	/**
	 * Overrides the inherited getter by boxing the primitive field, so it returns 0.0, never null,
	 * when no level was set.
	 */
	@Override
	public Double getReorderLevel() {
		return reorderLevel;
	}
	public void setReorderLevel(double reorderLevel) {
		this.reorderLevel = reorderLevel;
	}
	public String getPackSize() {
		return packSize;
	}
	public void setPackSize(String packSize) {
		this.packSize = packSize;
	}


	

}
