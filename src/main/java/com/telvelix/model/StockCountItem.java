package com.telvelix.model;

/**
 * One line of a stock count: the unit the item was counted in and its type.
 */
public class StockCountItem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String unitId;
	private String unitType;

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
