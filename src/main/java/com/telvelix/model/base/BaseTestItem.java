/*
 * Persistent base for a lab test item. It holds a name, a machine code, a formula string with an
 * on/off flag, a result, the normal range, and display, ordering, deletion and sync fields.
 * Boolean getters turn a stored null into a default while the field keeps the null: formulaEnable
 * and deleted read as false, but visible reads as true, and showTestItem comes back as stored.
 * Equality follows the id. equals and hashCode use the id when it is present, hashCode caches its
 * value until setId clears it, and compareTo orders items by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of TestItem, as stored by its mapping TestItem.hbm.xml.
 */
public abstract class BaseTestItem implements Comparable, Serializable {

	public static String REF = "TestItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_MACHINE_CODE = "machineCode"; //$NON-NLS-1$
	public static String PROP_FORMULA_STRING = "formulaString"; //$NON-NLS-1$
	public static String PROP_FORMULA_ENABLE = "formulaEnable"; //$NON-NLS-1$
	public static String PROP_RESULT = "result"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_NORMAL_VALUE = "normalValue"; //$NON-NLS-1$
	public static String PROP_SHOW_TEST_ITEM = "showTestItem"; //$NON-NLS-1$

	public BaseTestItem() {
		initialize();
	}

	public BaseTestItem(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$

	/**
	 * Cached hash. Integer.MIN_VALUE means unset, and setId resets it.
	 */
	private int hashCode = Integer.MIN_VALUE;
	/**
	 * No default, so getSortOrder returns null when unset and code that sorts by it must handle
	 * null.
	 */
	private java.lang.Integer sortOrder;

	private java.lang.String id;

	private java.lang.String name;
	private java.lang.String machineCode;
	private java.lang.String formulaString;
	/**
	 * Nullable in storage. isFormulaEnable and getFormulaEnable both report null as FALSE.
	 */
	private java.lang.Boolean formulaEnable;
	private java.lang.String result;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;
	private java.lang.String normalValue;
	private java.lang.Boolean showTestItem;

	/**
	 * The reference (normal) range printed beside the result.
	 */
	public java.lang.String getNormalValue() {
		return normalValue;
	}

	public void setNormalValue(java.lang.String normalValue) {
		this.normalValue = normalValue;
	}

	/**
	 * Returned as stored, so it can be null, unlike isVisible, which defaults to TRUE.
	 */
	public java.lang.Boolean getShowTestItem() {
		return showTestItem;
	}

	public void setShowTestItem(java.lang.Boolean showTestItem) {
		this.showTestItem = showTestItem;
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

	public java.lang.String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(java.lang.String machineCode) {
		this.machineCode = machineCode;
	}

	public java.lang.String getFormulaString() {
		return formulaString;
	}

	public void setFormulaString(java.lang.String formulaString) {
		this.formulaString = formulaString;
	}

	/**
	 * Gives the same result as getFormulaEnable: the stored flag, or FALSE when unset.
	 */
	public java.lang.Boolean isFormulaEnable() {
		return formulaEnable == null ? Boolean.FALSE : formulaEnable;
	}

	public java.lang.Boolean getFormulaEnable() {
		return formulaEnable == null ? Boolean.FALSE : formulaEnable;
	}

	public void setFormulaEnable(java.lang.Boolean formulaEnable) {
		this.formulaEnable = formulaEnable;
	}

	public java.lang.String getResult() {
		return result;
	}

	public void setResult(java.lang.String result) {
		this.result = result;
	}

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

	/**
	 * A null flag reads as not deleted. setDeleted(null) stores null, and both getters then still
	 * report FALSE.
	 */
	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public java.lang.Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	// whether the test item shows on the report; other settings, a JSON object
	private java.lang.Boolean visible;
	private java.lang.String properties;

	/**
	 * Defaults the opposite way from the other flags: an unset value reads as TRUE, so an item
	 * counts as visible until setVisible(false) is called.
	 */
	public java.lang.Boolean isVisible() {
		return visible == null ? Boolean.TRUE : visible;
	}

	public void setVisible(java.lang.Boolean visible) {
		this.visible = visible;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		// Only TestItem instances can be equal.
		if (!(obj instanceof com.telvelix.model.TestItem)) return false;
		com.telvelix.model.TestItem other = (com.telvelix.model.TestItem) obj;
		// If either side has no id, equality falls back to reference identity.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// An item without an id uses its identity hash, uncached, so the hash changes once an
			// id is assigned.
			if (null == this.getId()) return super.hashCode();
			// Example: for id "A", "A".hashCode() is 65, so the hashed string is the runtime class
			// name plus ":65", and that result is cached.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// The larger hash code sorts first. Two items whose hash codes match compare as 0.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}

}
