/*
 * Holds one shift of a doctor's timetable: its name, start and end times as strings, slot length,
 * fees, revisit settings, the doctor's charge, patient count, active and default flags, and the
 * week days it covers. Numeric getters return 0 and boolean getters a fixed default when a field
 * is unset, so callers can read values without null checks. Equality and hashing follow the id,
 * while compareTo orders by the id text itself rather than by hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of DoctorTimeSchedule (table DOCTOR_TIME_SCHEDULE).
 */
public abstract class BaseDoctorTimeSchedule implements Comparable<BaseDoctorTimeSchedule>, Serializable {

	public static String REF = "DoctorTimeSchedule"; //$NON-NLS-1$
	public static String PROP_SHIFT_NAME = "shiftName"; //$NON-NLS-1$
	public static String PROP_START_TIME = "startTime"; //$NON-NLS-1$
	public static String PROP_END_TIME = "endTime"; //$NON-NLS-1$
	public static String PROP_CONSULTATION_TIME = "consultationTime"; //$NON-NLS-1$
	public static String PROP_CONSULTATION_FEES = "consultationFees"; //$NON-NLS-1$
	public static String PROP_OUTDOOR_FEE = "outdoorFee"; //$NON-NLS-1$
	public static String PROP_REVISIT_FEE = "revisitFee"; //$NON-NLS-1$
	public static String PROP_REVISIT_INTERVAL = "revisitInterval"; //$NON-NLS-1$
	public static String PROP_REVISIT_DURATION_TYPE = "revisitDurationType"; //$NON-NLS-1$
	public static String PROP_DOCTOR_CHARGE_RATE = "doctorChargeRate"; //$NON-NLS-1$
	public static String PROP_DOCTOR_CHARGE_TYPE = "doctorChargeType"; //$NON-NLS-1$
	public static String PROP_DEFAULT_SHIFT = "defaultShift"; //$NON-NLS-1$
	public static String PROP_PATIENT_COUNT = "patientCount"; //$NON-NLS-1$
	public static String PROP_DOCTOR_ID = "doctorId"; //$NON-NLS-1$
	public static String PROP_ACTIVE = "active"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	/**
	 * Hash cache; Integer.MIN_VALUE means it is recomputed on the next hashCode call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	public BaseDoctorTimeSchedule() {
	}

	public BaseDoctorTimeSchedule(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	private java.lang.String shiftName;
	/**
	 * Start and end are stored as strings; nothing here parses them or checks that end follows
	 * start.
	 */
	private java.lang.String startTime;
	private java.lang.String endTime;
	/**
	 * The numeric fields stay null until set; their getters return 0, or 0.0 for the Double fees
	 * and rates.
	 */
	private java.lang.Integer consultationTime;
	private java.lang.Double consultationFees;
	private java.lang.Double outdoorFee;
	private java.lang.Double revisitFee;
	private java.lang.Integer revisitInterval;
	private java.lang.String revisitDurationType;
	private java.lang.Double doctorChargeRate;
	private java.lang.String doctorChargeType;
	private java.lang.Boolean defaultShift;
	private java.lang.Integer patientCount;
	private java.lang.String doctorId;
	private java.lang.Boolean active;

	public java.lang.String getShiftName() {
		return shiftName;
	}

	public void setShiftName(java.lang.String shiftName) {
		this.shiftName = shiftName;
	}

	public java.lang.String getStartTime() {
		return startTime;
	}

	public void setStartTime(java.lang.String startTime) {
		this.startTime = startTime;
	}

	public java.lang.String getEndTime() {
		return endTime;
	}

	public void setEndTime(java.lang.String endTime) {
		this.endTime = endTime;
	}

	public java.lang.Integer getConsultationTime() {
		// Returns 0 for an unset value, so a caller cannot tell an unset value from an explicit 0.
		return consultationTime == null ? 0 : consultationTime;
	}

	public void setConsultationTime(java.lang.Integer consultationTime) {
		this.consultationTime = consultationTime;
	}

	public java.lang.Double getConsultationFees() {
		return consultationFees == null ? Double.valueOf(0) : consultationFees;
	}

	public void setConsultationFees(java.lang.Double consultationFees) {
		this.consultationFees = consultationFees;
	}

	public java.lang.Double getOutdoorFee() {
		return outdoorFee == null ? Double.valueOf(0) : outdoorFee;
	}

	public void setOutdoorFee(java.lang.Double outdoorFee) {
		this.outdoorFee = outdoorFee;
	}

	public java.lang.Double getRevisitFee() {
		return revisitFee == null ? Double.valueOf(0) : revisitFee;
	}

	public void setRevisitFee(java.lang.Double revisitFee) {
		this.revisitFee = revisitFee;
	}

	public java.lang.Integer getRevisitInterval() {
		return revisitInterval == null ? 0 : revisitInterval;
	}

	public void setRevisitInterval(java.lang.Integer revisitInterval) {
		this.revisitInterval = revisitInterval;
	}

	public java.lang.String getRevisitDurationType() {
		return revisitDurationType;
	}

	public void setRevisitDurationType(java.lang.String revisitDurationType) {
		this.revisitDurationType = revisitDurationType;
	}

	public java.lang.Double getDoctorChargeRate() {
		return doctorChargeRate == null ? Double.valueOf(0) : doctorChargeRate;
	}

	public void setDoctorChargeRate(java.lang.Double doctorChargeRate) {
		this.doctorChargeRate = doctorChargeRate;
	}

	public java.lang.String getDoctorChargeType() {
		return doctorChargeType;
	}

	public void setDoctorChargeType(java.lang.String doctorChargeType) {
		this.doctorChargeType = doctorChargeType;
	}

	public java.lang.Boolean isDefaultShift() {
		// An unset defaultShift reads as FALSE in both isDefaultShift and getDefaultShift.
		return defaultShift == null ? Boolean.FALSE : defaultShift;
	}

	public java.lang.Boolean getDefaultShift() {
		return defaultShift == null ? Boolean.FALSE : defaultShift;
	}

	public void setDefaultShift(java.lang.Boolean defaultShift) {
		this.defaultShift = defaultShift;
	}

	public java.lang.Integer getPatientCount() {
		return patientCount == null ? 0 : patientCount;
	}

	public void setPatientCount(java.lang.Integer patientCount) {
		this.patientCount = patientCount;
	}

	public java.lang.String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(java.lang.String doctorId) {
		this.doctorId = doctorId;
	}

	public java.lang.Boolean isActive() {
		// Unlike defaultShift, an unset active reads as TRUE, so a shift counts as active until it
		// is set to FALSE.
		return active == null ? Boolean.TRUE : active;
	}

	public java.lang.Boolean getActive() {
		return active == null ? Boolean.TRUE : active;
	}

	private java.util.List<java.lang.Integer> days;

	/**
	 * The week days (java.util.Calendar numbers, 1 = Sunday) the schedule runs on.
	 */
	public java.util.List<java.lang.Integer> getDays() {
		// Creates and stores an empty list on the first call, so a caller can add days straight to
		// the returned list and they stay on this schedule.
		if (days == null) {
			days = new java.util.ArrayList<>();
		}
		return days;
	}

	public void setDays(java.util.List<java.lang.Integer> days) {
		// Stores the given list itself, with no copy; passing null makes the next getDays call
		// create a fresh empty list.
		this.days = days;
	}

	public void setActive(java.lang.Boolean active) {
		this.active = active;
	}

	@Override
	public boolean equals(Object obj) {
		// Accepts any BaseDoctorTimeSchedule, not just one subclass. An instance with no id on
		// either side is equal only to itself.
		if (null == obj || !(obj instanceof BaseDoctorTimeSchedule))
			return false;
		BaseDoctorTimeSchedule other = (BaseDoctorTimeSchedule) obj;
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			// Example: id "abc" has hashCode 96354, so the hash is that of the runtime class name
			// followed by ":96354".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BaseDoctorTimeSchedule obj) {
		// Compares ids as text, and a null id is read as the string "null". "A10" sorts before
		// "A9" because '1' comes before '9'. A null argument throws NullPointerException.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

}
