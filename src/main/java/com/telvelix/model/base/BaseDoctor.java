package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of Doctor: a doctor of the clinic or lab (consultant or lab doctor of a report).
 */
public abstract class BaseDoctor implements Comparable, Serializable {

	public static String REF = "Doctor"; //$NON-NLS-1$
	public static String PROP_DOCTOR_DESIGNATION = "doctorDesignation"; //$NON-NLS-1$
	public static String PROP_DEPARTMENT_NAME = "departmentName"; //$NON-NLS-1$
	public static String PROP_MOBILE_NO = "mobileNo"; //$NON-NLS-1$
	public static String PROP_EMAIL = "email"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_HAS_SCHEDULE = "hasSchedule"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$

	public BaseDoctor() {
		initialize();
	}

	public BaseDoctor(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String outletId;

	private java.lang.String name;

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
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

	private java.lang.Boolean deleted;
	private java.lang.Boolean hasSchedule;
	private java.lang.String properties;

	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public java.lang.Boolean isHasSchedule() {
		return hasSchedule == null ? Boolean.FALSE : hasSchedule;
	}

	public java.lang.Boolean getHasSchedule() {
		return hasSchedule == null ? Boolean.FALSE : hasSchedule;
	}

	public void setHasSchedule(java.lang.Boolean hasSchedule) {
		this.hasSchedule = hasSchedule;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	private java.lang.String doctorDesignation;
	private java.lang.String departmentName;
	private java.lang.String mobileNo;
	private java.lang.String email;

	public java.lang.String getDoctorDesignation() {
		return doctorDesignation;
	}

	public void setDoctorDesignation(java.lang.String doctorDesignation) {
		this.doctorDesignation = doctorDesignation;
	}

	public java.lang.String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(java.lang.String departmentName) {
		this.departmentName = departmentName;
	}

	public java.lang.String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(java.lang.String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public java.lang.String getEmail() {
		return email;
	}

	public void setEmail(java.lang.String email) {
		this.email = email;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.Doctor)) return false;
		com.telvelix.model.Doctor other = (com.telvelix.model.Doctor) obj;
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
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}
}
