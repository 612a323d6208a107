package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemModifierSpec;

public class MenuItemModifierSpec extends BaseMenuItemModifierSpec {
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
}
