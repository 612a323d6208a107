package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemModifierSpec;

public class MenuItemModifierSpec extends BaseMenuItemModifierSpec implements TimedModel {
	private static final long serialVersionUID = 1L;

	public MenuItemModifierSpec() {
	}

	public MenuItemModifierSpec(String id) {
		super(id);
	}

	/**
	 * The price of the group's modifiers when this many are chosen (kept in prices as a JSON object
	 * of count to price), or null where none is set for that count.
	 */
	public Double getPrice(int numOfModifiers) {
		if (org.apache.commons.lang.StringUtils.isBlank(getPrices())) {
			return null;
		}
		org.json.JSONObject prices = new org.json.JSONObject(getPrices());
		String key = String.valueOf(numOfModifiers);
		return prices.has(key) ? prices.getDouble(key) : null;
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

	/**
	 * The name of the spec's modifier group.
	 */
	public String getName() {
		return getModifierGroup() == null ? null : getModifierGroup().getName();
	}

	public String getModifierGroupId() {
		return getModifierGroup() == null ? null : getModifierGroup().getId();
	}

	/**
	 * Whether the spec takes its prices from its modifier group rather than its own.
	 */
	public boolean isUseModifierGroupSettings() {
		return Boolean.TRUE.equals(getUseModifierGroupSettings());
	}

	/**
	 * Takes the modifier group's prices as the spec's own.
	 */
	public void copyModifierGroupProperties() {
		if (getModifierGroup() != null) {
			setPrices(getModifierGroup().getPrices());
		}
	}
}
