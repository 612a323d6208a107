package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemModifierSpec;

/**
 * Unset Boolean settings read as false, except enable, which reads as true until set to false.
 */
public class MenuItemModifierSpec extends BaseMenuItemModifierSpec implements TimedModel, PropertyContainer2 {
	private static final long serialVersionUID = 1L;

	private String instruction;
	private Integer maxQuantity;
	private String name;
	private Integer sortOrder;
	private Boolean enable;
	private Boolean jumpGroup;
	private Boolean autoShow;
	private Boolean enableGroupPricing;
	private String properties;
	private transient com.google.gson.JsonObject propertyStore;

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public Integer getSortOrder() {
		// An unset sort order reads as 0, so unset specs sort together with those set to 0.
		return sortOrder == null ? 0 : sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public boolean isEnable() {
		// Only an explicit false disables the spec.
		return enable == null || enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/** After a choice in this group the order screen goes on to the next group. */
	public boolean isJumpGroup() {
		return Boolean.TRUE.equals(jumpGroup);
	}

	public void setJumpGroup(boolean jumpGroup) {
		this.jumpGroup = jumpGroup;
	}

	/** The group's modifiers are shown as soon as the item is ordered. */
	public boolean isAutoShow() {
		return Boolean.TRUE.equals(autoShow);
	}

	public void setAutoShow(boolean autoShow) {
		this.autoShow = autoShow;
	}

	/** The group is priced by its price rules (quantity ranges) instead of per modifier. */
	public boolean isEnableGroupPricing() {
		return Boolean.TRUE.equals(enableGroupPricing);
	}

	public void setEnableGroupPricing(boolean enableGroupPricing) {
		this.enableGroupPricing = enableGroupPricing;
	}

	@Override
	public String getProperties() {
		return properties;
	}

	@Override
	public void setProperties(String properties) {
		this.properties = properties;
		// Drops the cached parsed store. Without this, getPropertyStore would keep returning the
		// object parsed from the old text.
		this.propertyStore = null;
	}

	@Override
	@com.fasterxml.jackson.annotation.JsonIgnore
	public com.google.gson.JsonObject getPropertyStore() {
		// Parsed once and cached until the text is set again. Blank text gives an empty object.
		// Changes to the returned object are not written back to properties by this method.
		if (propertyStore == null) {
			propertyStore = org.apache.commons.lang.StringUtils.isBlank(properties) ? new com.google.gson.JsonObject()
					: new com.google.gson.Gson().fromJson(properties, com.google.gson.JsonObject.class);
		}
		return propertyStore;
	}

	/** The group pricing rules stored in the properties (see ModifierGroupUtil). */
	public boolean hasPriceRules() {
		return !getPriceRules().isEmpty();
	}

	public java.util.List<com.telvelix.ui.model.ModifierPricingRule> getPriceRules() {
		return com.telvelix.ui.model.ModifierPricingRule.fromProperties(getPropertyStore());
	}

	public Integer getMaxQuantity() {
		return maxQuantity == null ? 0 : maxQuantity;
	}

	public void setMaxQuantity(Integer maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	/** The modifiers that may be put on the spec's pages: its group's. */
	public java.util.List<MenuModifier> getModifiers() {
		// Without a group this is a new empty list, so adding to it changes nothing.
		return getModifierGroup() == null ? new java.util.ArrayList<>() : getModifierGroup().getModifiers();
	}

	/** Adds a page of modifier buttons of this item's own; it is stored with the spec. */
	public void addTomodifierPages(MenuItemModifierPage page) {
		// Links the page back to this spec before listing it.
		page.setModifierSpec(this);
		getModifierPages().add(page);
	}

	public void setName(String name) {
		this.name = name;
	}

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
		// The prices text is parsed on every call. For example, prices {"2": 1.5} gives
		// getPrice(2) = 1.5 and getPrice(3) = null. Malformed text throws JSONException.
		org.json.JSONObject prices = new org.json.JSONObject(getPrices());
		String key = String.valueOf(numOfModifiers);
		return prices.has(key) ? prices.getDouble(key) : null;
	}

	private transient boolean updateSyncTime;
	/**
	 * By default only the last-update time is stamped. The sync time is stamped only when asked
	 * for.
	 */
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
		// A name set on the spec takes precedence over the group's name.
		if (name != null) {
			return name;
		}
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
		// Without a group the spec's prices stay as they are.
		if (getModifierGroup() != null) {
			setPrices(getModifierGroup().getPrices());
		}
	}
}
