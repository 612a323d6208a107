/*
 * Holds a credit book type's label, value and two flags, with identity by id. equals accepts any
 * BaseCreditBookType subclass, hashCode caches a value from the class name and id, and setId
 * clears that cache.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the CREDIT_BOOK_TYPE table: a kind of member credit book, by its Salesforce id.
 */
public abstract class BaseCreditBookType implements Comparable, Serializable {

	public static String REF = "CreditBookType"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LABEL = "label"; //$NON-NLS-1$
	public static String PROP_VALUE = "value"; //$NON-NLS-1$
	public static String PROP_ACTIVE = "active"; //$NON-NLS-1$
	public static String PROP_DEFAULT_VALUE = "defaultValue"; //$NON-NLS-1$

	public BaseCreditBookType() {
	}

	public BaseCreditBookType(String id) {
		setId(id);
	}

	/**
	 * Integer.MIN_VALUE means no hash is cached yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String label;
	private String value;
	private Boolean active;
	private Boolean defaultValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns null when unset, so callers that unbox the value must handle that case.
	 * isDefaultValue below behaves the same way.
	 */
	public Boolean isActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean isDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BaseCreditBookType)) {
			return false;
		}
		BaseCreditBookType other = (BaseCreditBookType) obj;
		// Compares ids when both are set, otherwise an object is equal only to itself.
		return null == getId() || null == other.getId() ? this == obj : getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// No id means an uncached identity hash.
				return super.hashCode();
			}
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// A larger argument hash gives 1, a smaller one gives -1 and a tie gives 0.
		return obj.hashCode() > hashCode() ? 1 : obj.hashCode() < hashCode() ? -1 : 0;
	}
}
