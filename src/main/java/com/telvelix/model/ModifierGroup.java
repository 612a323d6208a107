package com.telvelix.model;

import com.telvelix.model.base.BaseModifierGroup;

public class ModifierGroup extends BaseModifierGroup implements TimedModel {
	private static final long serialVersionUID = 1L;

	/** A group of pizza modifiers (priced by size and crust); its new modifiers are pizza modifiers. */
	private Boolean pizzaModifierGroup;

	public boolean isPizzaModifierGroup() {
		return Boolean.TRUE.equals(pizzaModifierGroup);
	}

	public void setPizzaModifierGroup(boolean pizzaModifierGroup) {
		this.pizzaModifierGroup = pizzaModifierGroup;
	}

	public ModifierGroup() {
	}

	public ModifierGroup(java.lang.String id) {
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
}
