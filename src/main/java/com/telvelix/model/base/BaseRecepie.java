/*
 * Holds the stored fields of a recipe: a menu item reference, an ordered list of RecepieItem
 * lines, yield and portion sizes with their units, cooking time, labor cost, an adjustment amount,
 * flags and sync times. The line list starts empty, an unset yield reads as 1 and an unset deleted
 * flag reads as false. Every other value returns whatever was stored, null included. Identity
 * rests on id: equals and hashCode read it, setId clears the cached hash, and compareTo orders by
 * hashCode.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the RECEPIE table.
 */
public abstract class BaseRecepie implements Comparable, Serializable {

	public static String REF = "Recepie"; //$NON-NLS-1$
	public static String PROP_CODE = "code"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$
	public static String PROP_PORTION = "portion"; //$NON-NLS-1$
	public static String PROP_PORTION_UNIT = "portionUnit"; //$NON-NLS-1$
	public static String PROP_YIELD_UNIT = "yieldUnit"; //$NON-NLS-1$
	public static String PROP_COOKING_YIELD = "cookingYield"; //$NON-NLS-1$
	public static String PROP_COOKING_TIME = "cookingTime"; //$NON-NLS-1$
	public static String PROP_LABOR_COST = "laborCost"; //$NON-NLS-1$
	public static String PROP_ADJUSTMENT_AMOUNT = "adjustmentAmount"; //$NON-NLS-1$
	public static String PROP_BATCH_PROCESS = "batchProcess"; //$NON-NLS-1$
	public static String PROP_VISIBLE = "visible"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM = "menuItem"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_YIELD = "yield"; //$NON-NLS-1$
	public static String PROP_RECEPIE_ITEMS = "recepieItems"; //$NON-NLS-1$

	public BaseRecepie() {
		initialize();
	}

	public BaseRecepie(String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Hook run last in each constructor for subclasses to override; it is empty here.
	 */
	protected void initialize() {
	}

	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private com.telvelix.model.MenuItem menuItem;
	private String name;
	private Long version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public com.telvelix.model.MenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(com.telvelix.model.MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Clears the cached hash so the next hashCode call uses the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		// Only Recepie instances match. When either id is null, only the same instance is equal.
		if (null == obj || !(obj instanceof com.telvelix.model.Recepie)) {
			return false;
		}
		com.telvelix.model.Recepie other = (com.telvelix.model.Recepie) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		// Computed once per id as the hash of the runtime class name, a colon and the id's hash;
		// for example, id "A" gives the name followed by ":65". Without an id, the identity hash
		// is returned and not cached.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by hashCode with the larger hash first, so this returns 1 when the other hash is
		// bigger. Distinct recipes with equal hashes compare as 0, and a null argument throws.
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

	private Double yield;
	/**
	 * Starts as an empty list, so a new recipe returns an empty list rather than null.
	 * setRecepieItems replaces it, and that setter also accepts null.
	 */
	private java.util.List<com.telvelix.model.RecepieItem> recepieItems = new java.util.ArrayList<>();

	public Double getYield() {
		// An unset yield reads as 1 rather than 0. The other numbers here, such as portion,
		// cooking yield and labor cost, return null when unset.
		return yield == null ? Double.valueOf(1) : yield;
	}

	public void setYield(Double yield) {
		this.yield = yield;
	}

	public java.util.List<com.telvelix.model.RecepieItem> getRecepieItems() {
		// Returns the held list itself, so adding to it changes this recipe.
		return recepieItems;
	}

	public void setRecepieItems(java.util.List<com.telvelix.model.RecepieItem> recepieItems) {
		this.recepieItems = recepieItems;
	}
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private Double portion;

	public Double getPortion() {
		return portion;
	}

	public void setPortion(Double portion) {
		this.portion = portion;
	}

	private String portionUnit;

	public String getPortionUnit() {
		return portionUnit;
	}

	public void setPortionUnit(String portionUnit) {
		this.portionUnit = portionUnit;
	}

	private String yieldUnit;

	public String getYieldUnit() {
		return yieldUnit;
	}

	public void setYieldUnit(String yieldUnit) {
		this.yieldUnit = yieldUnit;
	}

	private Double cookingYield;

	public Double getCookingYield() {
		return cookingYield;
	}

	public void setCookingYield(Double cookingYield) {
		this.cookingYield = cookingYield;
	}

	private Integer cookingTime;

	public Integer getCookingTime() {
		return cookingTime;
	}

	public void setCookingTime(Integer cookingTime) {
		this.cookingTime = cookingTime;
	}

	private Double laborCost;

	public Double getLaborCost() {
		return laborCost;
	}

	public void setLaborCost(Double laborCost) {
		this.laborCost = laborCost;
	}

	private Double adjustmentAmount;

	public Double getAdjustmentAmount() {
		return adjustmentAmount;
	}

	public void setAdjustmentAmount(Double adjustmentAmount) {
		this.adjustmentAmount = adjustmentAmount;
	}

	private Boolean batchProcess;

	public Boolean getBatchProcess() {
		return batchProcess;
	}

	public void setBatchProcess(Boolean batchProcess) {
		this.batchProcess = batchProcess;
	}

	private Boolean visible;

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	private Boolean deleted;

	public boolean isDeleted() {
		// A null flag reads as false. setDeleted takes a primitive, so after any call the field
		// holds a value.
		return deleted == null ? false : deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
