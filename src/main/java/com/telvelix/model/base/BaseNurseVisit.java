/*
 * Holds one nurse visit: the patient and nurse ids, the creation time, vital readings and notes
 * kept as strings, sync timestamps and a deleted flag, each behind a getter and setter. Identity
 * rests on the string id alone. equals, hashCode and compareTo all read the id, and setId clears
 * the cached hash so that the next hashCode call recomputes it. Until an id is assigned, each
 * object is distinct by identity.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of NurseVisit, as stored by its mapping NurseVisit.hbm.xml.
 */
public abstract class BaseNurseVisit implements Comparable, Serializable {

	/**
	 * Each PROP_ string matches the name of a field below, and REF holds the entity name.
	 */
	public static String REF = "NurseVisit"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_PATIENT_ID = "patientId"; //$NON-NLS-1$
	public static String PROP_NURSE_ID = "nurseId"; //$NON-NLS-1$
	public static String PROP_CREATED_DATE = "createdDate"; //$NON-NLS-1$
	public static String PROP_HEART_BIT_PER_MINUTE = "heartBitPerMinute"; //$NON-NLS-1$
	public static String PROP_NOTES = "notes"; //$NON-NLS-1$
	public static String PROP_PATIENT_HEIGHT_IN_CM = "patientHeightInCm"; //$NON-NLS-1$
	public static String PROP_PATIENT_WEIGHT = "patientWeight"; //$NON-NLS-1$
	public static String PROP_PRESSURE_DOWN = "pressureDown"; //$NON-NLS-1$
	public static String PROP_PRESSURE_UP = "pressureUp"; //$NON-NLS-1$
	public static String PROP_PROBLEMS = "problems"; //$NON-NLS-1$
	public static String PROP_TEMPARATURE = "temparature"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseNurseVisit() {
		initialize();
	}

	public BaseNurseVisit(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook for subclasses, called last by both constructors. Because it runs inside this
	 * constructor, an override runs before the subclass's own field initializers.
	 */
	protected void initialize() {
	}

	/**
	 * Cached hash, where Integer.MIN_VALUE marks it as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String patientId;
	private java.lang.String nurseId;
	private java.util.Date createdDate;
	/**
	 * The vital readings are free strings, and nothing here parses or range-checks them.
	 */
	private java.lang.String heartBitPerMinute;
	private java.lang.String notes;
	private java.lang.String patientHeightInCm;
	private java.lang.String patientWeight;
	private java.lang.String pressureDown;
	private java.lang.String pressureUp;
	private java.lang.String problems;
	private java.lang.String temparature;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Resets the cache because the hash is derived from the id; without this reset, a changed
		// id would keep the old hash.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getPatientId() {
		return patientId;
	}

	public void setPatientId(java.lang.String patientId) {
		this.patientId = patientId;
	}

	public java.lang.String getNurseId() {
		return nurseId;
	}

	public void setNurseId(java.lang.String nurseId) {
		this.nurseId = nurseId;
	}

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	public java.lang.String getHeartBitPerMinute() {
		return heartBitPerMinute;
	}

	public void setHeartBitPerMinute(java.lang.String heartBitPerMinute) {
		this.heartBitPerMinute = heartBitPerMinute;
	}

	public java.lang.String getNotes() {
		return notes;
	}

	public void setNotes(java.lang.String notes) {
		this.notes = notes;
	}

	public java.lang.String getPatientHeightInCm() {
		return patientHeightInCm;
	}

	public void setPatientHeightInCm(java.lang.String patientHeightInCm) {
		this.patientHeightInCm = patientHeightInCm;
	}

	public java.lang.String getPatientWeight() {
		return patientWeight;
	}

	public void setPatientWeight(java.lang.String patientWeight) {
		this.patientWeight = patientWeight;
	}

	public java.lang.String getPressureDown() {
		return pressureDown;
	}

	public void setPressureDown(java.lang.String pressureDown) {
		this.pressureDown = pressureDown;
	}

	public java.lang.String getPressureUp() {
		return pressureUp;
	}

	public void setPressureUp(java.lang.String pressureUp) {
		this.pressureUp = pressureUp;
	}

	public java.lang.String getProblems() {
		return problems;
	}

	public void setProblems(java.lang.String problems) {
		this.problems = problems;
	}

	public java.lang.String getTemparature() {
		return temparature;
	}

	public void setTemparature(java.lang.String temparature) {
		this.temparature = temparature;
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

	public java.lang.Boolean isDeleted() {
		// A null flag reads as FALSE, but the field itself stays null until it is set.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.NurseVisit)) return false;
		com.telvelix.model.NurseVisit other = (com.telvelix.model.NurseVisit) obj;
		// When either id is null, only the same instance counts as equal, so two unsaved visits
		// with identical fields are still different.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is returned and nothing is cached, so the hash becomes
			// id-based once an id is set.
			if (null == this.getId()) return super.hashCode();
			// Hashes the runtime class name joined to the id's hash. For id "abc",
			// "abc".hashCode() is 96354, so the string hashed is the class name followed by
			// ":96354".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Orders by hash, highest first. If this hash is 5 and the other's is 9, it returns 1 and
		// this object sorts after the other. Distinct ids with equal hashes compare as 0, and a
		// null argument throws NullPointerException.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Object.toString prints the class name and the hex of hashCode(), so once an id is set
		// the output shows the id-based hash.
		return super.toString();
	}

}
