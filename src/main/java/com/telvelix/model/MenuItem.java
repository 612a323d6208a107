package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItem;

public class MenuItem extends BaseMenuItem implements TimedModel {
	private static final long serialVersionUID = 1L;

	public MenuItem() {
	}

	/**
	 * The name shown for the item on screens and printouts.
	 */
	public String getDisplayName() {
		return getName();
	}

	/**
	 * Constructor for primary key
	 */
	public MenuItem(java.lang.String id) {
		super(id);
	}

	/**
	 * Id of the menu group the item is shown under, or null when it has none.
	 */
	public String getMenuGroupId() {
		return getParent() == null ? null : getParent().getId();
	}

	public void setMenuGroup(MenuGroup menuGroup) {
		setParent(menuGroup);
	}

	/**
	 * The tax group whose taxes apply to the item (stored by id), or null when it has none.
	 */
	public TaxGroup getTaxGroup() {
		return getTaxGroupId() == null ? null : com.telvelix.model.dao.TaxGroupDAO.getInstance().get(getTaxGroupId());
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		setTaxGroupId(taxGroup == null ? null : taxGroup.getId());
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * A cloud product is sold as a subscription, renewed each period.
	 */
	public boolean isCloudProduct() {
		return Boolean.TRUE.equals(getCloudProduct());
	}

	/**
	 * An item whose price is set when it is sold, not taken from the catalogue.
	 */
	public boolean isEditablePrice() {
		return Boolean.TRUE.equals(getEditablePrice());
	}

	/**
	 * A combo whose items are each billed at their own price.
	 */
	public boolean isModifiablePriceForComboItem() {
		return Boolean.TRUE.equals(getModifiablePriceForComboItem());
	}

	/**
	 * A featured item is sold as a bundle of its combo items.
	 */
	public boolean isFeatured() {
		return Boolean.TRUE.equals(getFeatured());
	}

	/**
	 * How many of the second unit one of the first unit makes, from the units' conversion rates
	 * (e.g. 1000 from kilogram, rate 1, to gram, rate 1000); 1 when either unit is not known.
	 */
	public double getUnitQuantity(InventoryUnit fromUnit, InventoryUnit toUnit) {
		if (fromUnit == null || toUnit == null) {
			return 1;
		}
		return toUnit.getConversionRate() / fromUnit.getConversionRate();
	}

	/**
	 * An inventory item keeps stock: its sales and purchases move stock.
	 */
	public boolean isInventoryItem() {
		return Boolean.TRUE.equals(getInventoryItem());
	}

	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	public boolean isComboItem() {
		return Boolean.TRUE.equals(getComboItem());
	}

	/**
	 * A variant is sold as one of its parent item's variations (e.g. a size or colour).
	 */
	public boolean isVariant() {
		return Boolean.TRUE.equals(getVariant());
	}

	/**
	 * The value stored under the key in the item's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		if (org.apache.commons.lang.StringUtils.isBlank(getProperties())) {
			return null;
		}
		org.json.JSONObject properties = new org.json.JSONObject(getProperties());
		return properties.has(key) ? properties.get(key).toString() : null;
	}
}
