package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryStockUnit;

public class InventoryStockUnit extends BaseInventoryStockUnit implements IUnit {
	private static final long serialVersionUID = 1L;

	public InventoryStockUnit() {
	}

	public InventoryStockUnit(String id) {
		super(id);
	}

	/** How many of the item's own unit one of this unit is (its conversion rate). */
	public Double getConversionValue() {
		// The same value as the conversion rate under another name; the setter below writes the
		// rate.
		return getConversionRate();
	}

	public void setConversionValue(Double conversionValue) {
		setConversionRate(conversionValue);
	}

	/**
	 * Property names for code that names these fields as strings.
	 */
	public static final String PROP_PACKAGING_UNIT = "packagingUnit"; //$NON-NLS-1$
	public static final String PROP_CONVERSION_VALUE = "conversionValue"; //$NON-NLS-1$
	public static final String PROP_UNIT = "unit"; //$NON-NLS-1$

	/** One of the packaging unit is the conversion value of the unit (a box is 12 pieces). */
	private PackagingUnit packagingUnit;
	private InventoryUnit unit;
	private Boolean recipeUnit;
	private String menuItemId;
	/** The conversion value in the base unit of the unit's group. */
	private Double baseUnitValue;

	public PackagingUnit getPackagingUnit() {
		return packagingUnit;
	}

	/** The stock unit is named as its packaging unit. */
	public void setPackagingUnit(PackagingUnit packagingUnit) {
		// Setting a packaging unit renames this stock unit after it; null leaves the name
		// unchanged.
		this.packagingUnit = packagingUnit;
		if (packagingUnit != null) {
			setName(packagingUnit.getName());
		}
	}

	public InventoryUnit getUnit() {
		return unit;
	}

	public void setUnit(InventoryUnit unit) {
		this.unit = unit;
	}

	public boolean isRecipeUnit() {
		return Boolean.TRUE.equals(recipeUnit);
	}

	public void setRecipeUnit(boolean recipeUnit) {
		this.recipeUnit = recipeUnit;
	}

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public Double getBaseUnitValue() {
		return baseUnitValue;
	}

	public void setBaseUnitValue(Double baseUnitValue) {
		this.baseUnitValue = baseUnitValue;
	}

	/** The conversion value over the unit's rate (1000 g is 1 kg where the group's base is kg). */
	public void calculateBaseUnitValue() {
		// A missing or zero rate counts as 1, so the division never divides by zero. For example,
		// a conversion value of 1000 over a unit rate of 1000 gives 1.
		double rate = unit == null || unit.getConversionRate() == null || unit.getConversionRate() == 0 ? 1 : unit.getConversionRate();
		setBaseUnitValue(getConversionValue() / rate);
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public String getUnitType() {
		// A stock unit always reports itself as a packaging unit, whatever its packaging unit
		// holds.
		return UnitType.PACKAGING_UNIT.name();
	}
}
