/*
 * Wraps a single id and defines identity on it: equality compares ids, the hash is cached from the
 * class name and id until setId clears it, and ordering follows hash codes.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the INVENTORY_META_CODE table.
 */
public abstract class BaseInventoryMetaCode implements Comparable, Serializable {
	private static final long serialVersionUID = 1L;

	public static String REF = "InventoryMetaCode"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	public BaseInventoryMetaCode() {
	}

	public BaseInventoryMetaCode(java.lang.String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		// Unlike the other inventory bases, an instance with a null id equals nothing, not even
		// itself, and the type test accepts any BaseInventoryMetaCode, so any two such objects
		// with equal ids are equal.
		if (null == obj || !(obj instanceof BaseInventoryMetaCode) || null == this.getId()) {
			return false;
		}
		return this.getId().equals(((BaseInventoryMetaCode) obj).getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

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
}
