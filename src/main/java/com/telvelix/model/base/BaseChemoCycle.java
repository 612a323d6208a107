/*
 * Holds the stored fields of one chemotherapy cycle and the identity rules that a concrete
 * subclass inherits. Each field has a plain getter and setter pair that keeps whatever value it is
 * given, null included. Identity rests on the id alone: equals, hashCode and compareTo all read
 * it, and setId clears the cached hash so those three stay in step after the id changes.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * One cycle of a chemotherapy plan.
 */
public abstract class BaseChemoCycle implements Comparable, Serializable {

	/**
	 * Names of the fields below as strings, one per property, for code that refers to properties
	 * by name.
	 */
	public static String REF = "ChemoCycle"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_CYCLE_NUMBER = "cycleNumber"; //$NON-NLS-1$
	public static String PROP_START_DATE = "startDate"; //$NON-NLS-1$
	public static String PROP_END_DATE = "endDate"; //$NON-NLS-1$
	public static String PROP_STATUS = "status"; //$NON-NLS-1$
	public static String PROP_NOTES = "notes"; //$NON-NLS-1$
	public static String PROP_CREATED_DATE = "createdDate"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_CHEMOTHERAPY = "chemotherapy"; //$NON-NLS-1$

	public BaseChemoCycle() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseChemoCycle(java.lang.String id) {
		// The id is set before initialize runs, so a subclass override of initialize already sees
		// it.
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cached hash, where Integer.MIN_VALUE marks it as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.Integer cycleNumber;
	private java.util.Date startDate;
	private java.util.Date endDate;
	private java.lang.String status;
	private java.lang.String notes;
	private java.util.Date createdDate;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;
	private com.telvelix.model.Chemotherapy chemotherapy;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Clears the cache so that the next hashCode call is computed from the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Integer getCycleNumber() {
		return cycleNumber;
	}

	public void setCycleNumber(java.lang.Integer cycleNumber) {
		this.cycleNumber = cycleNumber;
	}

	public java.util.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.util.Date startDate) {
		this.startDate = startDate;
	}

	public java.util.Date getEndDate() {
		return endDate;
	}

	public void setEndDate(java.util.Date endDate) {
		this.endDate = endDate;
	}

	public java.lang.String getStatus() {
		return status;
	}

	public void setStatus(java.lang.String status) {
		this.status = status;
	}

	public java.lang.String getNotes() {
		return notes;
	}

	public void setNotes(java.lang.String notes) {
		this.notes = notes;
	}

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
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

	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public com.telvelix.model.Chemotherapy getChemotherapy() {
		return chemotherapy;
	}

	public void setChemotherapy(com.telvelix.model.Chemotherapy chemotherapy) {
		this.chemotherapy = chemotherapy;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.ChemoCycle)) return false;
		com.telvelix.model.ChemoCycle other = (com.telvelix.model.ChemoCycle) obj;
		// Without an id on either side only the same instance counts as equal, so two cycles that
		// have no id never match each other.
		if (null == this.getId() || null == other.getId()) return this == obj;
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// An object without an id uses the identity hash and caches nothing, so its hash
			// changes once an id is set.
			if (null == this.getId()) return super.hashCode();
			// Mixes the class name into the hash. For example an id of "7" has hashCode 55, so the
			// string hashed is the class name followed by ":55".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Orders by hash code, highest first: if this hash is 5 and the other's is 9 the result is
		// 1, so this sorts after it. Equal hashes give 0, and a null argument throws
		// NullPointerException.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}
}
