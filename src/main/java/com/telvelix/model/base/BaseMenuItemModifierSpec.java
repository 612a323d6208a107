/*
 * Holds the stored state of a menu item modifier spec: a modifier group reference, a minimum
 * quantity, a prices string, version and timestamps, the owning menu item id, and collections of
 * modifier pages and default modifiers. Identity rests on the id alone. equals, hashCode and
 * compareTo all go through getId(), and setId clears the cached hash so the next hashCode call
 * rebuilds it. equals accepts only com.telvelix.model.MenuItemModifierSpec instances. Each
 * constructor calls the initialize hook last.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the MENU_ITEM_MODIFIER_SPEC table.
 */
public abstract class BaseMenuItemModifierSpec implements Comparable, Serializable {

	/**
	 * Property-name strings that match the fields below. PROP_MODIFIER_GROUP_ID is the dotted path
	 * "modifierGroup.id" into the associated group, not a field of this class.
	 */
	public static String PROP_USE_MODIFIER_GROUP_SETTINGS = "useModifierGroupSettings"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_ID = "menuItemId"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String REF = "MenuItemModifierSpec"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_MODIFIER_GROUP_ID = "modifierGroup.id"; //$NON-NLS-1$

	public BaseMenuItemModifierSpec() {
		initialize();
	}

	/**
	 * Sets the id before initialize runs, so an overriding initialize already sees it.
	 */
	public BaseMenuItemModifierSpec(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	public static String PROP_MIN_QUANTITY = "minQuantity"; //$NON-NLS-1$
	public static String PROP_PRICES = "prices"; //$NON-NLS-1$

	/**
	 * Cached hash code, where Integer.MIN_VALUE means it has not been computed yet.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private java.lang.Integer minQuantity;
	private java.lang.String prices;

	private String id;
	private com.telvelix.model.ModifierGroup modifierGroup;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Resets the cache so hashCode is rebuilt from the new id. Because the hash follows the
		// id, set the id before the object goes into a hash-based collection.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Integer getMinQuantity() {
		// Never returns null. An unset minimum reads as 0, while the field itself stays null.
		return minQuantity == null ? Integer.valueOf(0) : minQuantity;
	}

	public void setMinQuantity(java.lang.Integer minQuantity) {
		this.minQuantity = minQuantity;
	}

	public java.lang.String getPrices() {
		return prices;
	}

	public void setPrices(java.lang.String prices) {
		this.prices = prices;
	}

	public com.telvelix.model.ModifierGroup getModifierGroup() {
		return modifierGroup;
	}

	public void setModifierGroup(com.telvelix.model.ModifierGroup modifierGroup) {
		this.modifierGroup = modifierGroup;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.MenuItemModifierSpec)) {
			return false;
		}
		com.telvelix.model.MenuItemModifierSpec other = (com.telvelix.model.MenuItemModifierSpec) obj;
		// When either id is null, only the same instance counts as equal, so two unsaved specs
		// never match each other.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		// Computed at most once per id. For example, id "A" has String hash 65, so the cached
		// value is the hash of the runtime class name followed by ":65".
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// With no id yet, this falls back to the identity hash without caching it, so the
				// value changes once an id is set.
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by hashCode, larger first. If this hashes to 5 and obj to 9, the result is 1,
		// which places this after obj. Distinct objects with equal hashes compare as 0, and a null
		// obj throws NullPointerException from obj.hashCode().
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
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

	private String menuItemId;

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	private Boolean useModifierGroupSettings;

	public Boolean getUseModifierGroupSettings() {
		return useModifierGroupSettings;
	}

	public void setUseModifierGroupSettings(Boolean useModifierGroupSettings) {
		this.useModifierGroupSettings = useModifierGroupSettings;
	}

	/**
	 * Starts as an empty HashSet, so the getter returns non-null unless setModifierPages(null) is
	 * called. The setter stores the given set itself.
	 */
	private java.util.Set<com.telvelix.model.MenuItemModifierPage> modifierPages = new java.util.HashSet<>();

	public java.util.Set<com.telvelix.model.MenuItemModifierPage> getModifierPages() {
		return modifierPages;
	}

	public void setModifierPages(java.util.Set<com.telvelix.model.MenuItemModifierPage> modifierPages) {
		this.modifierPages = modifierPages;
	}

	/**
	 * Starts as an empty ArrayList and is kept in insertion order. Like the set above, it is
	 * replaced wholesale by its setter.
	 */
	private java.util.List<com.telvelix.model.MenuModifier> defaultModifierList = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.MenuModifier> getDefaultModifierList() {
		return defaultModifierList;
	}

	public void setDefaultModifierList(java.util.List<com.telvelix.model.MenuModifier> defaultModifierList) {
		this.defaultModifierList = defaultModifierList;
	}
}
