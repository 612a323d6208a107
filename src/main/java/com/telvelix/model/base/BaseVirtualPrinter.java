/*
 * Holds a named, typed record with an id and last-update and last-sync times. Both constructors
 * end by calling initialize(), a no-op hook for subclasses. Identity, hashing and ordering follow
 * the id, with the hash cached until setId changes it.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the VIRTUAL_PRINTER table.
 */
public abstract class BaseVirtualPrinter implements Comparable, Serializable {

	public static String REF = "VirtualPrinter"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public BaseVirtualPrinter() {
		initialize();
	}

	public BaseVirtualPrinter(String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Runs from the superclass constructor, so an override sees subclass fields before their
	 * initialisers have run.
	 */
	protected void initialize() {
	}

	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_TYPE = "type"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;
	private java.lang.String name;
	private java.lang.Integer type;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.Integer getType() {
		// A null type reads as 0, so callers can unbox it; setType(null) still stores null.
		return type == null ? Integer.valueOf(0) : type;
	}

	public void setType(java.lang.Integer type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		// Requires com.telvelix.model.VirtualPrinter, not just any BaseVirtualPrinter, so a
		// sibling subclass with the same id compares unequal.
		if (null == obj || !(obj instanceof com.telvelix.model.VirtualPrinter)) {
			return false;
		}
		com.telvelix.model.VirtualPrinter other = (com.telvelix.model.VirtualPrinter) obj;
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
			// The hash is the class name plus ":" plus the id's hash, hashed again and cached
			// until setId.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Descending hash order; equal hashes give 0.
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
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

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
}
