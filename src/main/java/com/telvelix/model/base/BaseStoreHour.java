/*
 * Names an hour entry that belongs to an outlet, identified by the pair of id and outlet id rather
 * than by id alone. equals and hashCode both use that pair and are recomputed on every call, so
 * changing either field changes the hash at once.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the StoreHour table.
 */
public abstract class BaseStoreHour implements Comparable, Serializable {

	public static String REF = "StoreHour"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$

	// constructors
	public BaseStoreHour() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseStoreHour(java.lang.String id, java.lang.String outletId) {
		this.setId(id);
		this.setOutletId(outletId);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseStoreHour(java.lang.String id, java.lang.String outletId, java.lang.String name) {
		this.setId(id);
		this.setOutletId(outletId);
		this.setName(name);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	// fields
	private java.lang.String id;
	private java.lang.String outletId;
	private java.lang.String name;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	/**
	 * Compares id and outlet id with Objects.equals, so a null matches a null: two entries whose
	 * ids and outlet ids are all null are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.StoreHour))
			return false;
		com.telvelix.model.StoreHour storeHour = (com.telvelix.model.StoreHour) obj;
		return java.util.Objects.equals(this.getId(), storeHour.getId()) && java.util.Objects.equals(this.getOutletId(), storeHour.getOutletId());
	}

	/**
	 * Objects.hash gives 31 * (31 + hash of id) + hash of outlet id, with a null counting as 0;
	 * with both null the result is 961.
	 */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(getId(), getOutletId());
	}

	/**
	 * Orders by that hash, highest first.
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

	@Override
	public String toString() {
		return super.toString();
	}

}
