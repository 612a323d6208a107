/*
 * Holds a sub-reason under a payout reason: its text, the parent reason's id, update and sync
 * times, and a deleted flag. equals, hashCode and compareTo all rest on the sub-reason's own id.
 * The hash is cached and reset by setId.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of PayoutSubReason, as stored by its mapping PayoutSubReason.hbm.xml.
 */
public abstract class BasePayoutSubReason implements Comparable, Serializable {

	/**
	 * Entity and property names as plain strings.
	 */
	public static String REF = "PayoutSubReason"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_REASON = "reason"; //$NON-NLS-1$
	public static String PROP_PAYOUT_REASON_ID = "payoutReasonId"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BasePayoutSubReason() {
		initialize();
	}

	public BasePayoutSubReason(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Hook for subclasses that both constructors call, after any id is set.
	 */
	protected void initialize() {
	}

	/**
	 * Cached hash, held at Integer.MIN_VALUE until it is first computed from an id.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String reason;
	/**
	 * The parent payout reason is held as an id string.
	 */
	private java.lang.String payoutReasonId;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getReason() {
		return reason;
	}

	public void setReason(java.lang.String reason) {
		this.reason = reason;
	}

	public java.lang.String getPayoutReasonId() {
		return payoutReasonId;
	}

	public void setPayoutReasonId(java.lang.String payoutReasonId) {
		this.payoutReasonId = payoutReasonId;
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

	/**
	 * Both getters return Boolean.FALSE for a null flag.
	 */
	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Sub-reasons with the same non-null id are equal. A sub-reason with a null id equals only
	 * itself.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.PayoutSubReason)) return false;
		com.telvelix.model.PayoutSubReason other = (com.telvelix.model.PayoutSubReason) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is returned without caching.
			if (null == this.getId()) return super.hashCode();
			// For id "1", id.hashCode() is 49, so the class name plus ":49" is hashed.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	/**
	 * Ranks by hash with the larger first: if this hash is 7 and the other's is 2, it returns -1.
	 */
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}

}
