/*
 * Stores an allergy category's id and name; equality and hashing follow the id, with the hash
 * cached until setId clears it.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of AllergyCategory, as stored by its mapping AllergyCategory.hbm.xml.
 */
public abstract class BaseAllergyCategory implements Comparable, Serializable {

	public static String REF = "AllergyCategory"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$

	public BaseAllergyCategory() {
		initialize();
	}

	public BaseAllergyCategory(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;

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

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof com.telvelix.model.AllergyCategory)) {
			return false;
		}
		com.telvelix.model.AllergyCategory other = (com.telvelix.model.AllergyCategory) obj;
		// When either id is missing, only the same instance is equal, so unsaved categories never
		// merge.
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
			// Built from the runtime class name and the id's hash, so the value holds only while
			// the id stays unchanged.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Sorts by descending hash code, not by name or id text; equal hashes compare as 0.
		return Integer.compare(obj.hashCode(), hashCode());
	}
}
