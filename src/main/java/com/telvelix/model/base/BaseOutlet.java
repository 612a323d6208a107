/*
 * Holds the stored fields of an outlet: an id, a name, a properties string, receipt and logo image
 * ids, update and sync times, and a list of departments. Identity rests on the id alone. equals
 * and hashCode both read the id, and setId clears the cached hash so the next hashCode call
 * rebuilds it from the new id. compareTo orders objects by that same hash, so changing the id
 * changes where an outlet sorts.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the Outlet table.
 */
public abstract class BaseOutlet implements Comparable, Serializable {

	/**
	 * REF and the PROP_ constants give the entity name and property names as plain strings, so
	 * code can name them without repeating literals.
	 */
	public static String REF = "Outlet"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$

	// constructors
	public BaseOutlet() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseOutlet(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook that both constructors call. In the id constructor it runs after setId, so an
	 * override already sees the id. It runs inside this constructor, which is before any subclass
	 * field initializers run.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed, and setId writes it back to force a
	 * rebuild.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String name;
	private java.lang.String properties;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.util.List<com.telvelix.model.Department> departments;

	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 */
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

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	// the pad images printed on receipts and pharmacy receipts, and the outlet logo
	private java.lang.String previewReceiptImageId;
	private java.lang.String previewPharmacyImageId;
	private java.lang.String logoImageId;

	public java.lang.String getPreviewReceiptImageId() {
		return previewReceiptImageId;
	}

	public void setPreviewReceiptImageId(java.lang.String previewReceiptImageId) {
		this.previewReceiptImageId = previewReceiptImageId;
	}

	public java.lang.String getPreviewPharmacyImageId() {
		return previewPharmacyImageId;
	}

	public void setPreviewPharmacyImageId(java.lang.String previewPharmacyImageId) {
		this.previewPharmacyImageId = previewPharmacyImageId;
	}

	public java.lang.String getLogoImageId() {
		return logoImageId;
	}

	public void setLogoImageId(java.lang.String logoImageId) {
		this.logoImageId = logoImageId;
	}

	/**
	 * Two outlets that both have ids are equal when the ids are equal. If either id is null, only
	 * the same instance matches, so two new outlets without ids never count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.Outlet))
			return false;
		else {
			com.telvelix.model.Outlet outlet = (com.telvelix.model.Outlet) obj;
			if (null == this.getId() || null == outlet.getId())
				return (this == obj);
			else
				return (this.getId().equals(outlet.getId()));
		}
	}

	@Override
	public int hashCode() {
		// A null id falls back to the identity hash and leaves the cache unset, so the hash
		// changes once an id is assigned.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			else {
				// For id "7", id.hashCode() is 55, so the string hashed is the runtime class name
				// followed by ":55".
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	/**
	 * Orders by hashCode with the larger hash first: if this hash is 3 and the other's is 8, it
	 * returns 1. Distinct objects with equal hashes compare as 0, and a null argument throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode())
			return 1;
		else if (obj.hashCode() < hashCode())
			return -1;
		else
			return 0;
	}

	/**
	 * Object.toString prints the class name, '@' and the hex form of hashCode(), so the text
	 * follows the id-based hash.
	 */
	@Override
	public String toString() {
		return super.toString();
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

	public java.util.List<com.telvelix.model.Department> getDepartments() {
		return departments;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getDepartments.
	 */
	public void setDepartments(java.util.List<com.telvelix.model.Department> departments) {
		this.departments = departments;
	}
}
