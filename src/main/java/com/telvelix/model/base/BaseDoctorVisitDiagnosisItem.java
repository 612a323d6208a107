/*
 * Holds one diagnosis line of a doctor visit: a name and a reference to its DoctorVisit, with
 * identity taken from the string id only. setId clears the cached hash, and equals, hashCode and
 * compareTo all derive from the id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the DOCTOR_VISIT_DIAGNOSIS_ITEM table.
 */
public abstract class BaseDoctorVisitDiagnosisItem implements Comparable, Serializable {

	public static String REF = "DoctorVisitDiagnosisItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_DOCTOR_VISIT = "doctorVisit"; //$NON-NLS-1$

	public BaseDoctorVisitDiagnosisItem() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseDoctorVisitDiagnosisItem(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String name;
	/**
	 * Back reference to the owning visit; setting it does not add this item to that visit's
	 * diagnosisItems list.
	 */
	private com.telvelix.model.DoctorVisit doctorVisit;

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

	public com.telvelix.model.DoctorVisit getDoctorVisit() {
		return doctorVisit;
	}

	public void setDoctorVisit(com.telvelix.model.DoctorVisit doctorVisit) {
		this.doctorVisit = doctorVisit;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.DoctorVisitDiagnosisItem)) return false;
		com.telvelix.model.DoctorVisitDiagnosisItem other = (com.telvelix.model.DoctorVisitDiagnosisItem) obj;
		// An item with no id on either side is equal only to itself.
		if (null == this.getId() || null == other.getId()) return this == obj;
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// Cached after the first call that has an id; the name and the visit do not affect it.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Descending by hash: a larger hash on the argument gives 1. A null argument throws
		// NullPointerException.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}
}
