/*
 * Holds an appointment: doctor, shift, patient, outlet, start date, status text, an outdoor ticket
 * reference and a free properties string, plus deleted and closed flags. Identity follows id
 * alone: equals, hashCode and compareTo read it, and setId clears the cached hash. The flag
 * getters turn null into FALSE, so callers can unbox them directly.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of Appointment (table APPOINTMENT).
 */
public abstract class BaseAppointment implements Comparable<BaseAppointment>, Serializable {

	public static String REF = "Appointment"; //$NON-NLS-1$
	/**
	 * Property-name strings that match the field names, including the appoinmentId spelling, so
	 * lookups by name must use them exactly as written.
	 */
	public static String PROP_CLOSED = "closed"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_APPOINMENT_ID = "appoinmentId"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_DOCTOR_ID = "doctorId"; //$NON-NLS-1$
	public static String PROP_SHIFT_ID = "shiftId"; //$NON-NLS-1$
	public static String PROP_FROM_DATE = "fromDate"; //$NON-NLS-1$
	public static String PROP_STATUS = "status"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_PATIENT_ID = "patientId"; //$NON-NLS-1$
	public static String PROP_OUTDOOR_TICKET_ID = "outdoorTicketId"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed; setId writes it back whenever the id
	 * changes.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String doctorId;
	private java.lang.String shiftId;
	private java.util.Date fromDate;
	private java.lang.String status;
	private java.lang.Boolean deleted;

	public BaseAppointment() {
	}

	public BaseAppointment(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(java.lang.String doctorId) {
		this.doctorId = doctorId;
	}

	public java.lang.String getShiftId() {
		return shiftId;
	}

	public void setShiftId(java.lang.String shiftId) {
		this.shiftId = shiftId;
	}

	public java.util.Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}

	public java.lang.String getStatus() {
		return status;
	}

	public void setStatus(java.lang.String status) {
		this.status = status;
	}

	public java.lang.Boolean isDeleted() {
		// An unset deleted flag reads as FALSE, so a row stored without the flag counts as not
		// deleted.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	private java.lang.String outletId;
	/**
	 * Kept apart from id; equals, hashCode and compareTo never read it.
	 */
	private java.lang.String appoinmentId;

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getAppoinmentId() {
		return appoinmentId;
	}

	public void setAppoinmentId(java.lang.String appoinmentId) {
		this.appoinmentId = appoinmentId;
	}

	private java.lang.Boolean closed;

	/**
	 * isClosed and getClosed return the same value; an unset flag reads as FALSE through both.
	 */
	public java.lang.Boolean isClosed() {
		return closed == null ? Boolean.FALSE : closed;
	}

	public java.lang.Boolean getClosed() {
		return closed == null ? Boolean.FALSE : closed;
	}

	public void setClosed(java.lang.Boolean closed) {
		this.closed = closed;
	}

	/** The patient the appointment is for. */
	private java.lang.String patientId;
	/** The outdoor (OPD) ticket sold for the appointment. */
	private java.lang.String outdoorTicketId;
	private java.lang.String properties;

	public java.lang.String getPatientId() {
		return patientId;
	}

	public void setPatientId(java.lang.String patientId) {
		this.patientId = patientId;
	}

	public java.lang.String getOutdoorTicketId() {
		return outdoorTicketId;
	}

	public void setOutdoorTicketId(java.lang.String outdoorTicketId) {
		this.outdoorTicketId = outdoorTicketId;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseAppointment))
			return false;
		BaseAppointment other = (BaseAppointment) obj;
		// With a null id on either side, only the same instance is equal, so two unsaved
		// appointments are never treated as one.
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id yet, the identity hash is returned and nothing is cached, so the id-based
			// hash takes over once an id is assigned.
			if (null == this.getId())
				return super.hashCode();
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BaseAppointment obj) {
		// Orders by id as text, with a null id becoming the string "null"; the comparison is
		// lexicographic, so "A12" sorts before "A3". A null argument throws.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

}
