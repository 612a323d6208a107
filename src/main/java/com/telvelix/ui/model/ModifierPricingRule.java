package com.telvelix.ui.model;

/**
 * A row of a modifier group's (or spec's) group pricing: from this many to that many chosen
 * modifiers the group costs price. Kept in the owner's properties as the JSON array "priceRules"
 * of {fromQty, toQty, price} (ModifierGroupUtil.updatePricingRuleProperties).
 */
public class ModifierPricingRule {
	private Integer fromQty;
	private Integer toQty;
	private Double price;

	public ModifierPricingRule() {
	}

	public ModifierPricingRule(Integer fromQty, Integer toQty, Double price) {
		this.fromQty = fromQty;
		this.toQty = toQty;
		this.price = price;
	}

	public Integer getFromQty() {
		// The getters never return null: a missing value reads as 0 or 0.0.
		return fromQty == null ? 0 : fromQty;
	}

	public void setFromQty(Integer fromQty) {
		this.fromQty = fromQty;
	}

	public Integer getToQty() {
		return toQty == null ? 0 : toQty;
	}

	public void setToQty(Integer toQty) {
		this.toQty = toQty;
	}

	public Double getPrice() {
		return price == null ? 0.0 : price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * The rules stored under "priceRules" in a properties object, in their stored order; empty
	 * where none are stored.
	 */
	public static java.util.List<ModifierPricingRule> fromProperties(com.google.gson.JsonObject properties) {
		java.util.List<ModifierPricingRule> rules = new java.util.ArrayList<>();
		// No properties, no "priceRules" key or a value that is not an array all give an empty
		// list.
		if (properties == null || !properties.has("priceRules") || !properties.get("priceRules").isJsonArray()) { //$NON-NLS-1$ //$NON-NLS-2$
			return rules;
		}
		for (com.google.gson.JsonElement element : properties.getAsJsonArray("priceRules")) { //$NON-NLS-1$
			com.google.gson.JsonObject rule = element.getAsJsonObject();
			// Every element must be an object with all three members; a missing one throws instead
			// of being skipped.
			rules.add(new ModifierPricingRule(rule.get("fromQty").getAsInt(), rule.get("toQty").getAsInt(), rule.get("price").getAsDouble())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return rules;
	}
}
