/*
 * Holds a printer group's id, its printers text, a default flag, and update and sync times as a
 * serializable bean. The id drives identity: setId resets the cached hash, equals compares ids,
 * and compareTo orders by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the PRINTER_GROUP table.
 */
public abstract class BasePrinterGroup implements Comparable, Serializable {

	public static String REF = "PrinterGroup"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public BasePrinterGroup() {
		initialize();
	}

	public BasePrinterGroup(String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Subclass hook run by both constructors after any id is set.
	 */
	protected void initialize() {
	}

	public static String PROP_PRINTERS = "printers"; //$NON-NLS-1$
	public static String PROP_DEFAULT_GROUP = "defaultGroup"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;
	/**
	 * Kept as a single string; this class does not parse it.
	 */
	private java.lang.String printers;
	private java.lang.Boolean defaultGroup;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getPrinters() {
		return printers;
	}

	public void setPrinters(java.lang.String printers) {
		this.printers = printers;
	}

	public java.lang.Boolean isDefaultGroup() {
		// Null reads as Boolean.FALSE, so a group is not the default unless explicitly set true.
		// The getter returns a Boolean object, not a primitive.
		return defaultGroup == null ? Boolean.FALSE : defaultGroup;
	}

	public void setDefaultGroup(java.lang.Boolean defaultGroup) {
		this.defaultGroup = defaultGroup;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.PrinterGroup)) {
			return false;
		}
		com.telvelix.model.PrinterGroup other = (com.telvelix.model.PrinterGroup) obj;
		if (null == this.getId() || null == other.getId()) {
			// Without ids on both sides, only the same instance is equal.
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
			// Caches the hash of the class name, a colon and the id's hash. For id "A" the text
			// ends in ":65".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// The group with the larger hash sorts first. Equal hashes give 0, even for different ids.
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
		// Prints the class name and the hex of hashCode(), so the text changes once an id is
		// assigned.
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
