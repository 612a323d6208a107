/*
 * Keeps a packaging unit's id, code, name and recipe-unit flag. equals, hashCode and compareTo all
 * key on the id, and setId resets the cached hash so all three follow any id change.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the PACKAGING_UNIT table.
 */
public abstract class BasePackagingUnit implements Comparable, Serializable {

	public static String REF = "PackagingUnit"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_CODE = "code"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_RECIPE_UNIT = "recipeUnit"; //$NON-NLS-1$

	public BasePackagingUnit() {
		initialize();
	}

	public BasePackagingUnit(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE here means the hash has not been computed yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String code;
	private String name;
	private Boolean recipeUnit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@javax.xml.bind.annotation.XmlTransient
	public boolean isRecipeUnit() {
		return recipeUnit == null ? false : recipeUnit;
	}

	public void setRecipeUnit(Boolean recipeUnit) {
		this.recipeUnit = recipeUnit;
	}

	@Override
	public boolean equals(Object obj) {
		// Only a PackagingUnit can match. If either side has a null id, only the same instance
		// counts as equal.
		if (null == obj || !(obj instanceof com.telvelix.model.PackagingUnit)) {
			return false;
		}
		com.telvelix.model.PackagingUnit other = (com.telvelix.model.PackagingUnit) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without an id, the identity hash is returned and nothing is cached.
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Larger hashes sort first: if this hash is 2 and the other's is 6, it returns 1.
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
}
