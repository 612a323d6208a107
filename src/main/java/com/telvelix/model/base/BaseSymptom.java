/*
 * Holds one symptom entry: a name, a sort order, timestamps, a free-form properties string and a
 * soft-delete flag. The id rules are the same as in the other model bases. setId clears the cached
 * hash, hashCode derives it from the class name and id, equals matches on a non-null id, and
 * compareTo orders by hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent base for Symptom records; equality and hashing follow the same id rules as the other
 * model bases, and only com.telvelix.model.Symptom instances can be equal.
 */
public abstract class BaseSymptom  implements Comparable, Serializable {

	public static String REF = "Symptom";
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime";
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime";
	public static String PROP_CREATED_DATE = "createdDate";
	public static String PROP_SORT_ORDER = "sortOrder";
	public static String PROP_DELETED = "deleted";
	public static String PROP_ID = "id";
	public static String PROP_PROPERTIES = "properties";
	public static String PROP_NAME = "name";


	public BaseSymptom() {
		initialize();
	}

	public BaseSymptom(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Sets id and name before the initialize hook runs, so an override can read both.
	 */
	public BaseSymptom(
		java.lang.String id,
		java.lang.String name) {

		this.setId(id);
		this.setName(name);
		initialize();
	}

	protected void initialize() {}



	/**
	 * Integer.MIN_VALUE marks "no hash cached". setId restores it whenever the id changes.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.util.Date createdDate;
	private java.lang.String name;
	private java.lang.Integer sortOrder;
	private java.lang.String properties;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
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

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.Integer getSortOrder() {
		// Maps null to 0, so unset entries read as order 0 and tie with any entry set explicitly
		// to 0.
		return sortOrder == null ? 0 : sortOrder;
	}

	public void setSortOrder(java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	/**
	 * A null flag reads as Boolean.FALSE, which matches the text "false" returned by
	 * getDeletedDefaultValue.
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

	public static java.lang.String getDeletedDefaultValue() { 
		return "false";
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.Symptom)) return false;
		else {
			com.telvelix.model.Symptom symptom = (com.telvelix.model.Symptom) obj;
			if (null == this.getId() || null == symptom.getId()) return (this == obj);
			else return (this.getId().equals(symptom.getId()));
		}
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	/**
	 * Comparison is by hashCode, so two different ids that happen to hash alike compare as 0.
	 * Entries without ids fall back to identity hashes and have no stable order from run to run.
	 */
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}


}
