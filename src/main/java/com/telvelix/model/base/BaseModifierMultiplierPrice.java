/*
 * Holds one stored price row: a price for a modifier id paired with a multiplier id, plus a
 * version. Both links are plain id strings, not object references. equals, hashCode and compareTo
 * rest on the id, and equals checks instance identity first.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of ModifierMultiplierPrice: a modifier's price under one multiplier (e.g. extra, half).
 */
public abstract class BaseModifierMultiplierPrice implements Comparable, Serializable {
	/**
	 * Fixes the serialization version for Java serialization of this type.
	 */
	private static final long serialVersionUID = 1L;

	public static String REF = "ModifierMultiplierPrice"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_MODIFIER_ID = "modifierId"; //$NON-NLS-1$
	public static String PROP_MULTIPLIER_ID = "multiplierId"; //$NON-NLS-1$
	public static String PROP_PRICE = "price"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$

	public BaseModifierMultiplierPrice() {
	}

	public BaseModifierMultiplierPrice(String id) {
		this.setId(id);
	}

	private int hashCode = Integer.MIN_VALUE;
	private String id;
	private String modifierId;
	private String multiplierId;
	private Double price;
	private Long version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getModifierId() {
		return modifierId;
	}

	public void setModifierId(String modifierId) {
		this.modifierId = modifierId;
	}

	public String getMultiplierId() {
		return multiplierId;
	}

	public void setMultiplierId(String multiplierId) {
		this.multiplierId = multiplierId;
	}

	public Double getPrice() {
		// No default, so this returns null when no price was set.
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	@Override
	public boolean equals(Object obj) {
		// The same instance is always equal, which also covers two references to one unsaved
		// object.
		if (this == obj) {
			return true;
		}
		// Also rejects null, since instanceof is false for null.
		if (!(obj instanceof com.telvelix.model.ModifierMultiplierPrice)) {
			return false;
		}
		com.telvelix.model.ModifierMultiplierPrice other = (com.telvelix.model.ModifierMultiplierPrice) obj;
		// A null id on this side gives false. A non-null id is compared with the other's id, and a
		// null there also gives false.
		return getId() != null && getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		// Computed once per id and cached. With a null id, the identity hash is returned each time
		// without caching.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Larger hashCode sorts first. Distinct rows with equal hash codes compare as 0.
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
