/*
 * Holds the stored state of a modifier group: name, a prices string, a maximum quantity, version
 * and timestamps, its list of menu modifiers and a set of menu item modifier pages. The modifiers
 * list and the pages set start empty. addTomodifiers appends to the list and recreates it if it
 * was set to null. Identity follows the id-based equals and cached hashCode used by the sibling
 * base classes, and the class is not Comparable.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of a group of menu modifiers (table MODIFIER_GROUP, mapping hibernate/ModifierGroup.hbm.xml).
 */
public abstract class BaseModifierGroup implements Serializable {

	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String REF = "ModifierGroup"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_MODIFIERS = "modifiers"; //$NON-NLS-1$

	public static String PROP_PRICES = "prices"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;
	private java.lang.String prices;

	private java.lang.String id;
	private java.lang.String name;
	/**
	 * Created empty, so getModifiers is non-null until setModifiers(null) is called.
	 */
	private java.util.List<com.telvelix.model.MenuModifier> modifiers = new java.util.ArrayList<>();

	public BaseModifierGroup() {
	}

	public BaseModifierGroup(java.lang.String id) {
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

	public java.util.List<com.telvelix.model.MenuModifier> getModifiers() {
		return modifiers;
	}

	public void setModifiers(java.util.List<com.telvelix.model.MenuModifier> modifiers) {
		this.modifiers = modifiers;
	}

	/**
	 * The null check only matters after setModifiers(null). Otherwise it appends to the existing
	 * list, allowing duplicates, and it does not set the modifier's own modifierGroup.
	 */
	public void addTomodifiers(com.telvelix.model.MenuModifier obj) {
		if (null == getModifiers()) {
			setModifiers(new java.util.ArrayList<com.telvelix.model.MenuModifier>());
		}
		getModifiers().add(obj);
	}

	public java.lang.String getPrices() {
		return prices;
	}

	public void setPrices(java.lang.String prices) {
		this.prices = prices;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.ModifierGroup)) {
			return false;
		}
		com.telvelix.model.ModifierGroup other = (com.telvelix.model.ModifierGroup) obj;
		// When either id is null, only the same instance counts as equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			// For example, id "A" has String hash 65, so this caches the hash of the runtime class
			// name plus ":65" until setId changes the id.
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
	 * Starts as an empty HashSet. The setter replaces it with whatever set it is given.
	 */
	private java.util.Set<com.telvelix.model.MenuItemModifierPage> modifierPages = new java.util.HashSet<>();

	public java.util.Set<com.telvelix.model.MenuItemModifierPage> getModifierPages() {
		return modifierPages;
	}

	public void setModifierPages(java.util.Set<com.telvelix.model.MenuItemModifierPage> modifierPages) {
		this.modifierPages = modifierPages;
	}

	private java.lang.Integer maxQuantity;

	/**
	 * Returns null when unset, with no 0 default, so callers must handle a missing limit.
	 */
	public java.lang.Integer getMaxQuantity() {
		return maxQuantity;
	}

	public void setMaxQuantity(java.lang.Integer maxQuantity) {
		this.maxQuantity = maxQuantity;
	}
}
