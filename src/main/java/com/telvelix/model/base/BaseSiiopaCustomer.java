/*
 * Holds a customer record with a String id, a properties string and a test-store flag. equals and
 * hashCode rest on the id, with a cached hash that setId clears. Unlike the hash ordering of the
 * other base entities, compareTo orders by the id text itself.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of SiiopaCustomer: a customer account of the cloud (store owner), marked when
 * it is test data.
 */
public abstract class BaseSiiopaCustomer implements Comparable<BaseSiiopaCustomer>, Serializable {

	public static String REF = "SiiopaCustomer"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_TEST_STORE = "testStore"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE means no hash has been cached yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String properties;
	/**
	 * Null until set; isTestStore() reads null as false.
	 */
	private java.lang.Boolean testStore;

	public BaseSiiopaCustomer() {
	}

	/**
	 * There is no initialize() hook here, so neither constructor runs any subclass setup.
	 */
	public BaseSiiopaCustomer(java.lang.String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	public java.lang.Boolean isTestStore() {
		return testStore == null ? Boolean.FALSE : testStore;
	}

	public void setTestStore(java.lang.Boolean testStore) {
		this.testStore = testStore;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, and any BaseSiiopaCustomer subclass passes the check.
		if (!(obj instanceof BaseSiiopaCustomer))
			return false;
		BaseSiiopaCustomer other = (BaseSiiopaCustomer) obj;
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// No id yet: the identity hash is returned and not cached.
			if (null == this.getId())
				return super.hashCode();
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BaseSiiopaCustomer obj) {
		// String.valueOf turns a missing id into the text "null", and ids sort as text, so "C10"
		// comes before "C9". A null argument throws NullPointerException.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}
}
