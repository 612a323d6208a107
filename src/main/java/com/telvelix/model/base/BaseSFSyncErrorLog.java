/*
 * Pairs an item id with the text reason the sync rejected it. Equality, a cached hash and
 * hash-based ordering are all keyed on the id. No constructor is declared, so each instance starts
 * with every field null.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the SF_SYNC_ERROR_LOG table: why Salesforce
 * refused an uploaded item, keyed by the item's id.
 */
public abstract class BaseSFSyncErrorLog implements Comparable, Serializable {

	public static String REF = "SFSyncErrorLog"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ERROR_REASON = "errorReason"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String errorReason;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(java.lang.String errorReason) {
		this.errorReason = errorReason;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so a null argument returns false without a separate check.
		if (!(obj instanceof BaseSFSyncErrorLog)) {
			return false;
		}
		BaseSFSyncErrorLog other = (BaseSFSyncErrorLog) obj;
		// A missing id on either side reduces equality to identity.
		return null == getId() || null == other.getId() ? this == obj : getId().equals(other.getId());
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
		// Returns 1 if obj's hash is larger, -1 if it is smaller, and 0 otherwise.
		return obj.hashCode() > hashCode() ? 1 : obj.hashCode() < hashCode() ? -1 : 0;
	}
}
