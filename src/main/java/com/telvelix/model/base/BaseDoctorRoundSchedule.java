/*
 * Holds one planned doctor round for a patient's admission. It links by id to the doctor, patient,
 * admission and doctor visit, and keeps the planned date with a separate time string, the actual
 * visit time, and the current status with who set it and when. statusChangeHistory and properties
 * are plain strings that this class never parses or updates when the status changes. Identity
 * rests on the id alone, with the hash cached and reset by setId, and ordering follows that hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * A doctor's ward round planned for an admitted patient: when, its status and who changed it.
 */
public abstract class BaseDoctorRoundSchedule implements Comparable, Serializable {

	public static String PROP_ACTUAL_VISIT_TIME = "actualVisitTime"; //$NON-NLS-1$
	public static String REF = "DoctorRoundSchedule"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_DOCTOR_ID = "doctorId"; //$NON-NLS-1$
	public static String PROP_PATIENT_ID = "patientId"; //$NON-NLS-1$
	public static String PROP_ADMISSION_ID = "admissionId"; //$NON-NLS-1$
	public static String PROP_DOCTOR_VISIT_ID = "doctorVisitId"; //$NON-NLS-1$
	public static String PROP_ROUND_NAME = "roundName"; //$NON-NLS-1$
	public static String PROP_SCHEDULED_DATE = "scheduledDate"; //$NON-NLS-1$
	public static String PROP_SCHEDULED_TIME = "scheduledTime"; //$NON-NLS-1$
	public static String PROP_STATUS = "status"; //$NON-NLS-1$
	public static String PROP_STATUS_PERFORMER_ID = "statusPerformerId"; //$NON-NLS-1$
	public static String PROP_STATUS_PERFORMER_TIME = "statusPerformerTime"; //$NON-NLS-1$
	public static String PROP_STATUS_CHANGE_HISTORY = "statusChangeHistory"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	/**
	 * Neither constructor does any setup beyond setting the id.
	 */
	public BaseDoctorRoundSchedule() {
	}

	public BaseDoctorRoundSchedule(String id) {
		setId(id);
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed; setId puts it back to that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	private String doctorId;
	private String patientId;
	private String admissionId;
	private String doctorVisitId;
	private String roundName;
	private Date scheduledDate;
	/**
	 * scheduledDate is a Date, while scheduledTime is kept as a separate free-form string; nothing
	 * here combines or checks the two.
	 */
	private String scheduledTime;
	private String status;
	private String statusPerformerId;
	private Date statusPerformerTime;
	/**
	 * Stored as an opaque string. setStatus does not append to it, so callers must keep it in step
	 * with status themselves.
	 */
	private String statusChangeHistory;
	private String properties;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	private Boolean deleted;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getAdmissionId() {
		return admissionId;
	}

	public void setAdmissionId(String admissionId) {
		this.admissionId = admissionId;
	}

	public String getDoctorVisitId() {
		return doctorVisitId;
	}

	public void setDoctorVisitId(String doctorVisitId) {
		this.doctorVisitId = doctorVisitId;
	}

	public String getRoundName() {
		return roundName;
	}

	public void setRoundName(String roundName) {
		this.roundName = roundName;
	}

	public Date getScheduledDate() {
		return scheduledDate;
	}

	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}

	public String getScheduledTime() {
		return scheduledTime;
	}

	public void setScheduledTime(String scheduledTime) {
		this.scheduledTime = scheduledTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusPerformerId() {
		return statusPerformerId;
	}

	public void setStatusPerformerId(String statusPerformerId) {
		this.statusPerformerId = statusPerformerId;
	}

	public Date getStatusPerformerTime() {
		return statusPerformerTime;
	}

	public void setStatusPerformerTime(Date statusPerformerTime) {
		this.statusPerformerTime = statusPerformerTime;
	}

	public String getStatusChangeHistory() {
		return statusChangeHistory;
	}

	public void setStatusChangeHistory(String statusChangeHistory) {
		this.statusChangeHistory = statusChangeHistory;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	/**
	 * Returns FALSE when the flag is unset. This is the only getter for deleted; there is no
	 * getDeleted.
	 */
	public Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so no separate null test is needed; only
		// DoctorRoundSchedule instances can be equal.
		if (!(obj instanceof com.telvelix.model.DoctorRoundSchedule)) {
			return false;
		}
		com.telvelix.model.DoctorRoundSchedule other = (com.telvelix.model.DoctorRoundSchedule) obj;
		// A record with no id on either side is equal only to itself.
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
			// Hash of the runtime class name, a colon and the id's hash. For example, id "abc"
			// gives the hash of that name followed by ":96354".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Integer.compare(other, this) sorts by hash code from highest to lowest, so this 3 and
		// other 7 gives 1. Equal hashes give 0 even when the ids differ.
		return Integer.compare(obj.hashCode(), hashCode());
	}

	/**
	 * Time the visit actually took place, kept apart from the planned scheduledDate and
	 * scheduledTime.
	 */
	private java.util.Date actualVisitTime;

	public java.util.Date getActualVisitTime() {
		return actualVisitTime;
	}

	public void setActualVisitTime(java.util.Date actualVisitTime) {
		this.actualVisitTime = actualVisitTime;
	}
}
