/*
 * Carries an admission reason text and a deleted flag under a string id. Equality and hashing read
 * only the id. The hash is cached until setId clears it, and compareTo orders objects by that
 * hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of PatientAdmissionReason, as stored by its mapping PatientAdmissionReason.hbm.xml.
 */
public abstract class BasePatientAdmissionReason implements Comparable, Serializable {

	public static String REF = "PatientAdmissionReason"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ADMISSION_REASON = "admissionReason"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BasePatientAdmissionReason() {
		initialize();
	}

	public BasePatientAdmissionReason(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Marks an uncomputed hash, and setId puts this value back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String admissionReason;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getAdmissionReason() {
		return admissionReason;
	}

	public void setAdmissionReason(java.lang.String admissionReason) {
		this.admissionReason = admissionReason;
	}

	/**
	 * isDeleted and getDeleted both turn a null stored flag into Boolean.FALSE, so neither returns
	 * null. setDeleted can still store null.
	 */
	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Ids decide equality. If either side has no id, only identity counts, so two reasons without
	 * ids are unequal.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.PatientAdmissionReason)) return false;
		com.telvelix.model.PatientAdmissionReason other = (com.telvelix.model.PatientAdmissionReason) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is used and left uncached, so a later id takes effect.
			if (null == this.getId()) return super.hashCode();
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	/**
	 * Returns 1 when the other object's hash is larger, so higher hashes come first. Equal hashes
	 * give 0.
	 */
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}

}
