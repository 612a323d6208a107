/*
 * Holds the stored state of a menu modifier: name, price, enable and pizza flags, a deleted flag,
 * version and timestamps. It also has a single modifier group reference, a separate list of
 * modifier groups and a list of per-multiplier prices. Identity rests on the id. equals accepts
 * only com.telvelix.model.MenuModifier instances, and hashCode caches a value built from the
 * runtime class name and the id's hash. Unlike several sibling base classes, it is not Comparable
 * and has no initialize hook.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of a menu modifier (table MENU_MODIFIER, mapping hibernate/MenuModifier.hbm.xml).
 */
public abstract class BaseMenuModifier implements Serializable {

	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String REF = "MenuModifier"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_ENABLE = "enable"; //$NON-NLS-1$
	public static String PROP_PIZZA_MODIFIER = "pizzaModifier"; //$NON-NLS-1$
	public static String PROP_PRICE = "price"; //$NON-NLS-1$
	public static String PROP_MODIFIER_GROUP = "modifierGroup"; //$NON-NLS-1$

	/**
	 * Cached hash code. Integer.MIN_VALUE marks it as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String name;
	private java.lang.Double price;
	private com.telvelix.model.ModifierGroup modifierGroup;

	public BaseMenuModifier() {
	}

	public BaseMenuModifier(java.lang.String id) {
		// Goes through setId, so the hash cache is reset as well as the id stored.
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.Double getPrice() {
		// An unset price reads as 0.0, while the field keeps null until it is set.
		return price == null ? Double.valueOf(0) : price;
	}

	public void setPrice(java.lang.Double price) {
		this.price = price;
	}

	public com.telvelix.model.ModifierGroup getModifierGroup() {
		return modifierGroup;
	}

	public void setModifierGroup(com.telvelix.model.ModifierGroup modifierGroup) {
		this.modifierGroup = modifierGroup;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.MenuModifier)) {
			return false;
		}
		com.telvelix.model.MenuModifier other = (com.telvelix.model.MenuModifier) obj;
		// When either id is null, only the same instance is equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// No id yet, so this returns the identity hash without caching it. The value
				// changes once an id is assigned.
				return super.hashCode();
			}
			// For example, id "M1" has String hash 2436, so the cached value is the hash of the
			// runtime class name followed by ":2436".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	private java.util.Date lastUpdateTime;

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	private java.util.Date lastSyncTime;

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	/**
	 * Starts empty and is separate from modifierGroup. Adding a group here does not change that
	 * single reference, nor the reverse.
	 */
	private java.util.List<com.telvelix.model.ModifierGroup> modifierGroups = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.ModifierGroup> getModifierGroups() {
		return modifierGroups;
	}

	public void setModifierGroups(java.util.List<com.telvelix.model.ModifierGroup> modifierGroups) {
		this.modifierGroups = modifierGroups;
	}

	/**
	 * Starts empty. Each ModifierMultiplierPrice carries its own modifierId string, which nothing
	 * in this class keeps in step with this list.
	 */
	private java.util.List<com.telvelix.model.ModifierMultiplierPrice> multiplierPriceList = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.ModifierMultiplierPrice> getMultiplierPriceList() {
		return multiplierPriceList;
	}

	public void setMultiplierPriceList(java.util.List<com.telvelix.model.ModifierMultiplierPrice> multiplierPriceList) {
		this.multiplierPriceList = multiplierPriceList;
	}

	private java.lang.Boolean enable;
	private java.lang.Boolean pizzaModifier;
	private java.lang.Boolean deleted;

	/**
	 * An unset value reads as FALSE, as it does for isPizzaModifier. Both return a Boolean object
	 * rather than a primitive.
	 */
	public java.lang.Boolean isEnable() {
		return enable == null ? Boolean.FALSE : enable;
	}

	public void setEnable(java.lang.Boolean enable) {
		this.enable = enable;
	}

	public java.lang.Boolean isPizzaModifier() {
		return pizzaModifier == null ? Boolean.FALSE : pizzaModifier;
	}

	public void setPizzaModifier(java.lang.Boolean pizzaModifier) {
		this.pizzaModifier = pizzaModifier;
	}

	/**
	 * Unlike the two flags above, this returns null when unset.
	 */
	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}
}
