/*
 * Stores an allergy's name and the id of its category, with identity by id: equals and hashCode
 * follow the id, and setId resets the cached hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of Allergy, as stored by its mapping Allergy.hbm.xml.
 */
public abstract class BaseAllergy implements Comparable, Serializable {

	public static String REF = "Allergy"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_ALLERGY_CATEGORY_ID = "allergyCategoryId"; //$NON-NLS-1$

	public BaseAllergy() {
		// Hook for subclasses; from the id constructor it runs after setId, so an override already
		// sees the id.
		initialize();
	}

	public BaseAllergy(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private String allergyCategoryId;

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

	public String getAllergyCategoryId() {
		return allergyCategoryId;
	}

	public void setAllergyCategoryId(String allergyCategoryId) {
		this.allergyCategoryId = allergyCategoryId;
	}

	@Override
	public boolean equals(Object obj) {
		// Only Allergy instances can match; a null argument fails this instanceof test and returns
		// false.
		if (!(obj instanceof com.telvelix.model.Allergy)) {
			return false;
		}
		com.telvelix.model.Allergy other = (com.telvelix.model.Allergy) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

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

	@Override
	public int compareTo(Object obj) {
		// Compares the argument's hash first, so a larger hash sorts earlier: this hash 5 against
		// another of 9 gives compare(9, 5) = 1, placing this one after.
		return Integer.compare(obj.hashCode(), hashCode());
	}
}
