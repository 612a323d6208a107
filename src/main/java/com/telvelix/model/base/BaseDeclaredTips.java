/*
 * Holds one declaration of a tip amount, with the time it was declared, a session id and the
 * owning User, keyed by id. Identity rests only on the id: equals compares ids, hashCode caches a
 * value from the runtime class name and the id's hash, and compareTo orders by that hash. setId
 * clears the cache. The amount reads as 0 when it was never set.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the DECLARED_TIPS table.
 */
public abstract class BaseDeclaredTips implements Comparable, Serializable {

	public static String REF = "DeclaredTips"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public BaseDeclaredTips() {
		initialize();
	}

	public BaseDeclaredTips(String id) {
		this.setId(id);
		// initialize runs after the id is set, so an override can read it, but it runs before any
		// subclass field initializers.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means no cached hash yet; setId writes it back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.DeclaredTips)) {
			return false;
		}
		com.telvelix.model.DeclaredTips other = (com.telvelix.model.DeclaredTips) obj;
		if (null == this.getId() || null == other.getId()) {
			// Without ids on both sides, a declaration equals only itself; amount, owner and times
			// never take part.
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// With no id the identity hash is returned uncached, so setting an id later still
				// changes the hash.
				return super.hashCode();
			}
			// Example: id "7" hashes to 55, so the cached value is the hash of the runtime class
			// name plus ":55".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// A higher hash on the argument yields 1, so higher hashes sort first; a null argument
		// throws NullPointerException.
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

	/**
	 * These strings equal the names of the matching fields below; amount has no such constant.
	 */
	public static String PROP_OWNER = "owner"; //$NON-NLS-1$
	public static String PROP_SESSION_ID = "sessionId"; //$NON-NLS-1$
	public static String PROP_DECLARED_TIME = "declaredTime"; //$NON-NLS-1$

	private java.lang.Double amount;
	private java.util.Date declaredTime;
	private java.lang.String sessionId;
	private com.telvelix.model.User owner;

	public java.lang.Double getAmount() {
		// Null becomes 0.0, so totals over several declarations can add the result directly.
		return amount == null ? Double.valueOf(0) : amount;
	}

	public void setAmount(java.lang.Double amount) {
		this.amount = amount;
	}

	public java.util.Date getDeclaredTime() {
		return declaredTime;
	}

	public void setDeclaredTime(java.util.Date declaredTime) {
		this.declaredTime = declaredTime;
	}

	public java.lang.String getSessionId() {
		return sessionId;
	}

	public void setSessionId(java.lang.String sessionId) {
		this.sessionId = sessionId;
	}

	public com.telvelix.model.User getOwner() {
		return owner;
	}

	public void setOwner(com.telvelix.model.User owner) {
		this.owner = owner;
	}
}
