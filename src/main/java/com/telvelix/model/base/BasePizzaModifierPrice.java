/*
 * Links a modifier price record, identified by its id, to a MenuItemSize. The id alone drives
 * equals, the cached hashCode and the hash-based compareTo, and setId clears the cache.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the PIZZA_MODIFIER_PRICE table.
 */
public abstract class BasePizzaModifierPrice implements Comparable, Serializable {

	public static String REF = "PizzaModifierPrice"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_SIZE = "size"; //$NON-NLS-1$

	public BasePizzaModifierPrice() {
		initialize();
	}

	public BasePizzaModifierPrice(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as unset.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	/**
	 * Held as an object reference, not an id, and it plays no part in equality or hashing.
	 */
	private com.telvelix.model.MenuItemSize size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		// Only a PizzaModifierPrice can match. A null id on either side leaves only identity.
		if (null == obj || !(obj instanceof com.telvelix.model.PizzaModifierPrice)) {
			return false;
		}
		com.telvelix.model.PizzaModifierPrice other = (com.telvelix.model.PizzaModifierPrice) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is returned and not cached.
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Returns 1 when the other hash is larger, so larger hashes come first.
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

	public com.telvelix.model.MenuItemSize getSize() {
		return size;
	}

	public void setSize(com.telvelix.model.MenuItemSize size) {
		this.size = size;
	}
}
