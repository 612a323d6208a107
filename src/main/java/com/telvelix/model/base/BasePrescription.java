/*
 * Stores one prescription record: patient, doctor and outlet ids, created and next follow-up
 * dates, vital readings kept as strings, comments, and a list of prescription items. Items can be
 * set as a whole list or added one at a time, and the list is created on the first add. Identity
 * follows the id through equals and a cached hashCode that setId resets, while compareTo orders
 * records by the text of the id. The constructors call no initialize hook; the id constructor only
 * sets the id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of Prescription (table PRESCRIPTION).
 */
public abstract class BasePrescription implements Comparable<BasePrescription>, Serializable {

	public static String REF = "Prescription"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_PATIENT_ID = "patientId"; //$NON-NLS-1$
	public static String PROP_DOCTOR_ID = "doctorId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_CREATED_DATE = "createdDate"; //$NON-NLS-1$
	public static String PROP_HEIGHT_IN_CM = "heightInCM"; //$NON-NLS-1$
	public static String PROP_WEIGHT_IN_KG = "weightInKG"; //$NON-NLS-1$
	public static String PROP_BP_UP = "bpUp"; //$NON-NLS-1$
	public static String PROP_BP_DOWN = "bpDown"; //$NON-NLS-1$
	public static String PROP_TEMPARATURE = "temparature"; //$NON-NLS-1$
	public static String PROP_BPM = "bpm"; //$NON-NLS-1$
	public static String PROP_COMMENTS = "comments"; //$NON-NLS-1$
	public static String PROP_NEXT_FOLLOW_UP_DATE = "nextFollowUpDate"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE means the hash is not computed yet; setId puts this marker back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String patientId;
	private java.lang.String doctorId;
	private java.lang.String outletId;
	private java.util.Date createdDate;
	/**
	 * Height, weight, bpUp, bpDown, temparature and bpm are all strings, so values are kept as
	 * entered, with no unit conversion or range check.
	 */
	private java.lang.String heightInCM;
	private java.lang.String weightInKG;
	private java.lang.String bpUp;
	private java.lang.String bpDown;
	private java.lang.String temparature;
	private java.lang.String bpm;
	private java.lang.String comments;
	private java.util.Date nextFollowUpDate;
	private java.lang.String properties;
	private java.lang.Boolean deleted;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.util.List<com.telvelix.model.PrescriptionItem> items;

	public BasePrescription() {
	}

	public BasePrescription(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	/**
	 * Resetting the cached hash makes the next hashCode call reflect the new id instead of the old
	 * one.
	 */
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

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	public java.lang.String getHeightInCM() {
		return heightInCM;
	}

	public void setHeightInCM(java.lang.String heightInCM) {
		this.heightInCM = heightInCM;
	}

	public java.lang.String getWeightInKG() {
		return weightInKG;
	}

	public void setWeightInKG(java.lang.String weightInKG) {
		this.weightInKG = weightInKG;
	}

	public java.lang.String getBpUp() {
		return bpUp;
	}

	public void setBpUp(java.lang.String bpUp) {
		this.bpUp = bpUp;
	}

	public java.lang.String getBpDown() {
		return bpDown;
	}

	public void setBpDown(java.lang.String bpDown) {
		this.bpDown = bpDown;
	}

	public java.lang.String getTemparature() {
		return temparature;
	}

	public void setTemparature(java.lang.String temparature) {
		this.temparature = temparature;
	}

	public java.lang.String getBpm() {
		return bpm;
	}

	public void setBpm(java.lang.String bpm) {
		this.bpm = bpm;
	}

	public java.lang.String getComments() {
		return comments;
	}

	public void setComments(java.lang.String comments) {
		this.comments = comments;
	}

	public java.util.Date getNextFollowUpDate() {
		return nextFollowUpDate;
	}

	public void setNextFollowUpDate(java.util.Date nextFollowUpDate) {
		this.nextFollowUpDate = nextFollowUpDate;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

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
	 * Returns null until setItems or addToItems has run; a missing list is not replaced by an
	 * empty one.
	 */
	public java.util.List<com.telvelix.model.PrescriptionItem> getItems() {
		return items;
	}

	/**
	 * Keeps the given list object itself, so later changes to that list show up here too.
	 */
	public void setItems(java.util.List<com.telvelix.model.PrescriptionItem> items) {
		this.items = items;
	}

	/**
	 * Creates an ArrayList on first use and then appends to it. An ArrayList accepts duplicates
	 * and null items; a list given to setItems applies its own add rules. The item's own
	 * prescription reference is left unchanged.
	 */
	public void addToItems(com.telvelix.model.PrescriptionItem item) {
		if (null == getItems()) setItems(new java.util.ArrayList<>());
		getItems().add(item);
	}

	@Override
	public boolean equals(Object obj) {
		// Any BasePrescription subclass instance can match. With a null id on either side, only
		// the same object is equal.
		if (null == obj || !(obj instanceof BasePrescription))
			return false;
		BasePrescription other = (BasePrescription) obj;
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		// Without an id, the identity hash is returned uncached, so the value can change once an
		// id is assigned.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			// For id "7", "7".hashCode() is 55, so the string hashed is the runtime class name
			// followed by ":55".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BasePrescription obj) {
		// Compares ids as text, reading a null id as the string "null". So "10" sorts before "9",
		// and a null id sorts after "abc" because "null" is greater than "abc". A null obj throws
		// NullPointerException.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

}
