/*
 * Holds one configuration entry: a key, a value and a longValue, all stored as strings, plus
 * update and sync timestamps. Equality and a cached hash code follow the id, not the key, so two
 * entries with the same key but different ids are unequal. compareTo orders by hash code, largest
 * first, and both constructors call the initialize hook.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of GlobalConfig, as stored by its mapping GlobalConfig.hbm.xml.
 */
public abstract class BaseGlobalConfig implements Comparable, Serializable {

	public static String REF = "GlobalConfig"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_KEY = "key"; //$NON-NLS-1$
	public static String PROP_VALUE = "value"; //$NON-NLS-1$
	/**
	 * PROP_LONG_VALUE names the longValue property, which is a String just like value.
	 */
	public static String PROP_LONG_VALUE = "longValue"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public BaseGlobalConfig() {
		initialize();
	}

	public BaseGlobalConfig(java.lang.String id) {
		// The id is set before initialize runs, so an override of initialize can read it.
		this.setId(id);
		initialize();
	}

	/**
	 * This hook is empty here. Because a superclass constructor calls it, a subclass override runs
	 * before that subclass's field initializers.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed, and setId restores it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String key;
	private java.lang.String value;
	/**
	 * longValue is stored and returned as text; no conversion happens in this class.
	 */
	private java.lang.String longValue;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getKey() {
		return key;
	}

	public void setKey(java.lang.String key) {
		this.key = key;
	}

	public java.lang.String getValue() {
		return value;
	}

	public void setValue(java.lang.String value) {
		this.value = value;
	}

	public java.lang.String getLongValue() {
		return longValue;
	}

	public void setLongValue(java.lang.String longValue) {
		this.longValue = longValue;
	}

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

	public boolean equals(Object obj) {
		if (null == obj) return false;
		// Only GlobalConfig instances can be equal; a null argument has already returned false.
		if (!(obj instanceof com.telvelix.model.GlobalConfig)) return false;
		com.telvelix.model.GlobalConfig other = (com.telvelix.model.GlobalConfig) obj;
		// When either id is null, only the same instance is equal.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is returned and not cached.
			if (null == this.getId()) return super.hashCode();
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// This orders by descending hash. If this has hash 3 and obj has hash 8, the result is 1
		// and this sorts after obj.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Object.toString shows the class name, "@" and the hex form of hashCode().
		return super.toString();
	}

}
