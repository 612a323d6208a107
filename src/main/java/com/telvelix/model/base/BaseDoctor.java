package com.telvelix.model.base;

import com.telvelix.model.Customer;

/**
 * Persistent fields of Doctor: a doctor of the clinic or lab (consultant or lab doctor of a report),
 * a customer with the doctor's own fields.
 */
public abstract class BaseDoctor extends Customer {
	private static final long serialVersionUID = 1L;

	public static String REF = "Doctor"; //$NON-NLS-1$
	public static String PROP_DOCTOR_DESIGNATION = "doctorDesignation"; //$NON-NLS-1$
	public static String PROP_DEPARTMENT_NAME = "departmentName"; //$NON-NLS-1$
	public static String PROP_HAS_SCHEDULE = "hasSchedule"; //$NON-NLS-1$

	public BaseDoctor() {
	}

	public BaseDoctor(java.lang.String id) {
		// The id is stored by Customer's constructor, so equality and hashing follow Customer's
		// rules.
		super(id);
	}

	private java.lang.Boolean hasSchedule;
	private java.lang.String doctorDesignation;
	private java.lang.String departmentName;

	/**
	 * A null hasSchedule reads as false through both getters.
	 */
	public java.lang.Boolean isHasSchedule() {
		return hasSchedule == null ? Boolean.FALSE : hasSchedule;
	}

	public java.lang.Boolean getHasSchedule() {
		return hasSchedule == null ? Boolean.FALSE : hasSchedule;
	}

	public void setHasSchedule(java.lang.Boolean hasSchedule) {
		this.hasSchedule = hasSchedule;
	}

	public java.lang.String getDoctorDesignation() {
		return doctorDesignation;
	}

	public void setDoctorDesignation(java.lang.String doctorDesignation) {
		this.doctorDesignation = doctorDesignation;
	}

	/**
	 * This overrides Customer's getter and returns the departmentName field kept in this class.
	 */
	@Override
	public java.lang.String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(java.lang.String departmentName) {
		this.departmentName = departmentName;
	}
}
