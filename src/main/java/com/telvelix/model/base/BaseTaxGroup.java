/*
 * Groups taxes under a name, type, sub type and billing record type, with a deleted flag, outlet
 * id, version, and update and sync times. Tax objects are kept in a list that addTotaxes grows.
 * Null Boolean and Long fields read as false and 0 through their getters. Identity, hash and
 * ordering follow the id.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is an object that contains data related to the TAX_GROUP table.
 */
public abstract class BaseTaxGroup implements Comparable, Serializable {

	public static String REF = "TaxGroup"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_TYPE = "type"; //$NON-NLS-1$
	public static String PROP_SUB_TYPE = "subType"; //$NON-NLS-1$
	public static String PROP_BILLING_RECORD_TYPE = "billingRecordType"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseTaxGroup() {
		initialize();
	}

	public BaseTaxGroup(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cached hash; Integer.MIN_VALUE means none yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private String type;
	private String subType;
	private String billingRecordType;
	/**
	 * Boxed, so it can be null until stored; isDeleted reports null as false.
	 */
	private Boolean deleted;
	private List<com.telvelix.model.Tax> taxes;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	/**
	 * Boxed; getVersion turns null into 0, and setVersion takes a primitive, so it cannot put null
	 * back.
	 */
	private java.lang.Long version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getBillingRecordType() {
		return billingRecordType;
	}

	public void setBillingRecordType(String billingRecordType) {
		this.billingRecordType = billingRecordType;
	}

	/**
	 * A group whose flag was never set counts as not deleted.
	 */
	public boolean isDeleted() {
		return deleted == null ? false : deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * The taxes the group applies together.
	 */
	public List<com.telvelix.model.Tax> getTaxes() {
		return taxes;
	}

	public void setTaxes(List<com.telvelix.model.Tax> taxes) {
		this.taxes = taxes;
	}

	/**
	 * Creates an ArrayList on first add; duplicates and null entries are kept as given.
	 */
	public void addTotaxes(com.telvelix.model.Tax tax) {
		if (taxes == null) {
			taxes = new ArrayList<>();
		}
		taxes.add(tax);
	}

	/**
	 * Only com.telvelix.model.TaxGroup instances can be equal, and then only by id; if either id
	 * is null, only the same object is equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.TaxGroup)) {
			return false;
		}
		com.telvelix.model.TaxGroup other = (com.telvelix.model.TaxGroup) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	/**
	 * Built once an id exists, from the class name, a colon and the id's hash, giving ":55" at the
	 * end for id "7"; with no id it returns an uncached identity hash.
	 */
	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	/**
	 * Higher hashes sort first.
	 */
	@Override
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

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

	public long getVersion() {
		return version == null ? 0 : version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	private String outletId;

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}
}
