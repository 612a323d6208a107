/*
 * Stores one entry of a patient's history: patient and doctor ids, a reference id and a reference
 * type, a summary, a note, a creation date, a properties string, a deleted flag, and update and
 * sync times. Related records are held only as id strings. Equality, hashing and ordering all
 * depend on the entry's own id. setId resets the cached hash so the next hashCode call derives it
 * again from the new id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the PATIENT_HISTORY table.
 */
public abstract class BasePatientHistory implements Comparable, Serializable {

	/**
	 * REF and the PROP_ constants name the entity and each stored property as strings, for code
	 * that refers to a property by text.
	 */
	public static String REF = "PatientHistory"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_PATIENT_ID = "patientId"; //$NON-NLS-1$
	public static String PROP_DOCTOR_ID = "doctorId"; //$NON-NLS-1$
	public static String PROP_REF_ID = "refId"; //$NON-NLS-1$
	public static String PROP_HISTORY_REF_TYPE = "historyRefType"; //$NON-NLS-1$
	public static String PROP_SUMMARY = "summary"; //$NON-NLS-1$
	public static String PROP_NOTE = "note"; //$NON-NLS-1$
	public static String PROP_CREATE_DATE = "createDate"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public BasePatientHistory() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BasePatientHistory(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook for subclasses. It runs from the constructor, after setId in the id form, and
	 * before any subclass field initializers.
	 */
	protected void initialize() {
	}

	/**
	 * Cached hash, where Integer.MIN_VALUE stands for not computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String patientId;
	private java.lang.String doctorId;
	private java.lang.String refId;
	private java.lang.String historyRefType;
	private java.lang.String summary;
	private java.lang.String note;
	private java.util.Date createDate;
	private java.lang.String properties;
	private java.lang.Boolean deleted;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getPatientId() {
		return patientId;
	}

	public void setPatientId(java.lang.String patientId) {
		this.patientId = patientId;
	}

	public java.lang.String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(java.lang.String doctorId) {
		this.doctorId = doctorId;
	}

	public java.lang.String getRefId() {
		return refId;
	}

	public void setRefId(java.lang.String refId) {
		this.refId = refId;
	}

	public java.lang.String getHistoryRefType() {
		return historyRefType;
	}

	public void setHistoryRefType(java.lang.String historyRefType) {
		this.historyRefType = historyRefType;
	}

	public java.lang.String getSummary() {
		return summary;
	}

	public void setSummary(java.lang.String summary) {
		this.summary = summary;
	}

	public java.lang.String getNote() {
		return note;
	}

	public void setNote(java.lang.String note) {
		this.note = note;
	}

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	/**
	 * Unlike the deleted readers in the sibling classes, this returns the stored flag as is, so it
	 * can be null. Callers that test it must handle null before unboxing.
	 */
	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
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
	 * Two entries are equal when both have ids and the ids match. An entry without an id equals
	 * only itself.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.PatientHistory)) return false;
		com.telvelix.model.PatientHistory other = (com.telvelix.model.PatientHistory) obj;
		if (null == this.getId() || null == other.getId()) return this == obj;
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is used and not stored, so it can differ from the hash
			// once an id is set.
			if (null == this.getId()) return super.hashCode();
			// For id "ab", id.hashCode() is 3105, so the string hashed is the runtime class name
			// plus ":3105".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	/**
	 * Sorts by hashCode with the larger hash first: if this hash is 4 and the other's is 10, it
	 * returns 1. Equal hashes give 0 even for different entries.
	 */
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	/**
	 * Object.toString output: the class name, '@' and the hex form of hashCode().
	 */
	public String toString() {
		return super.toString();
	}
}
