package com.telvelix.model;

/**
 * One line of a stock count: the item's name, the location it was counted at, the unit it was
 * counted in and its type.
 */
public class StockCountItem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public static String PROP_INVENTORY_LOCATION = "inventoryLocation"; //$NON-NLS-1$

	private String id;
	private String name;
	private InventoryLocation inventoryLocation;
	private String unitId;
	private String unitType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public InventoryLocation getInventoryLocation() {
		return inventoryLocation;
	}

	public void setInventoryLocation(InventoryLocation inventoryLocation) {
		this.inventoryLocation = inventoryLocation;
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
}
