/*
 * Carries one scheduled medication entry: the admission, patient, item and doctor-visit item it
 * refers to, the planned time, the nurse and outlet, a status text, a note, sync timestamps and a
 * deleted flag. All references are plain string ids, not loaded objects. Identity rests on the
 * string id: equals accepts only MedicationSchedule instances, and hashCode is cached per id.
 * compareTo orders by hash code rather than by time or id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of MedicationSchedule, as stored by its mapping MedicationSchedule.hbm.xml.
 */
public abstract class BaseMedicationSchedule implements Comparable, Serializable {

	public static String REF = "MedicationSchedule"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ADMISSION_ID = "admissionId"; //$NON-NLS-1$
	public static String PROP_PATIENT_ID = "patientId"; //$NON-NLS-1$
	public static String PROP_ITEM_ID = "itemId"; //$NON-NLS-1$
	public static String PROP_ITEM_NAME = "itemName"; //$NON-NLS-1$
	public static String PROP_DOCTOR_VISIT_MEDICINE_ITEM_ID = "doctorVisitMedicineItemId"; //$NON-NLS-1$
	public static String PROP_MEDICATION_TIME = "medicationTime"; //$NON-NLS-1$
	public static String PROP_NURSE_ID = "nurseId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_STATUS = "status"; //$NON-NLS-1$
	public static String PROP_NOTE = "note"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseMedicationSchedule() {
		// Both constructors end by calling initialize, an empty hook that a subclass can override
		// to set defaults. The hook runs before the subclass's own field initializers.
		initialize();
	}

	public BaseMedicationSchedule(java.lang.String id) {
		this.setId(id);
		// setId runs before initialize, so an override already sees the id.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cached hash. Integer.MIN_VALUE marks it as not yet computed, and setId restores that marker.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String admissionId;
	private java.lang.String patientId;
	private java.lang.String itemId;
	private java.lang.String itemName;
	private java.lang.String doctorVisitMedicineItemId;
	private java.util.Date medicationTime;
	private java.lang.String nurseId;
	private java.lang.String outletId;
	private java.lang.String status;
	private java.lang.String note;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getAdmissionId() {
		return admissionId;
	}

	public void setAdmissionId(java.lang.String admissionId) {
		this.admissionId = admissionId;
	}

	public java.lang.String getPatientId() {
		return patientId;
	}

	public void setPatientId(java.lang.String patientId) {
		this.patientId = patientId;
	}

	public java.lang.String getItemId() {
		return itemId;
	}

	public void setItemId(java.lang.String itemId) {
		this.itemId = itemId;
	}

	public java.lang.String getItemName() {
		return itemName;
	}

	public void setItemName(java.lang.String itemName) {
		this.itemName = itemName;
	}

	public java.lang.String getDoctorVisitMedicineItemId() {
		return doctorVisitMedicineItemId;
	}

	public void setDoctorVisitMedicineItemId(java.lang.String doctorVisitMedicineItemId) {
		this.doctorVisitMedicineItemId = doctorVisitMedicineItemId;
	}

	public java.util.Date getMedicationTime() {
		return medicationTime;
	}

	public void setMedicationTime(java.util.Date medicationTime) {
		this.medicationTime = medicationTime;
	}

	public java.lang.String getNurseId() {
		return nurseId;
	}

	public void setNurseId(java.lang.String nurseId) {
		this.nurseId = nurseId;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getStatus() {
		return status;
	}

	public void setStatus(java.lang.String status) {
		this.status = status;
	}

	public java.lang.String getNote() {
		return note;
	}

	public void setNote(java.lang.String note) {
		this.note = note;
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
		// A null flag reads as Boolean.FALSE, so records stored without a value count as not
		// deleted. setDeleted still keeps null as given, and isDeleted and getDeleted always give
		// the same answer.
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
		// Accepts only the concrete MedicationSchedule type, so an object of another subclass of
		// this base is never equal to one, even with the same id.
		if (!(obj instanceof com.telvelix.model.MedicationSchedule)) return false;
		com.telvelix.model.MedicationSchedule other = (com.telvelix.model.MedicationSchedule) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Orders by hash code, largest first. If this object's hash is 5 and the other's is 9, the
		// result is 1 and this one sorts after it. Objects with equal hash codes compare as 0, and
		// a null argument throws NullPointerException.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Delegates to Object.toString, which gives the class name, '@' and the hex form of
		// hashCode(). Once an id is set, that is the id-based hash.
		return super.toString();
	}

}
