/*
 * Records a session of an outlet: when it opened and closed, which users opened and closed it, and
 * when it was last updated and synced. Identity follows the string id, and hashCode caches its
 * value until setId clears it. equals matches only com.telvelix.model.StoreSession instances.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the STORE_SESSION table.
 */
public abstract class BaseStoreSession implements Comparable, Serializable {

	public static String REF = "StoreSession"; //$NON-NLS-1$
	public static String PROP_OPEN_TIME = "openTime"; //$NON-NLS-1$
	public static String PROP_CLOSE_TIME = "closeTime"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseStoreSession() {
		initialize();
	}

	public BaseStoreSession(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cached hash, with Integer.MIN_VALUE standing for none computed yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private Date openTime;
	private Date closeTime;
	private String outletId;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	/**
	 * Users are held as objects rather than ids, and both stay null until their setters are
	 * called.
	 */
	private com.telvelix.model.User openedBy;
	private com.telvelix.model.User closedBy;

	public String getId() {
		return id;
	}

	/**
	 * Resets the cache, since the hash is derived from the id.
	 */
	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public Date getOpenTime() {
		return openTime;
	}

	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}

	public Date getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	/**
	 * Sessions that have ids are equal when the ids are equal; if either lacks an id, only the
	 * same instance is equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.StoreSession)) {
			return false;
		}
		com.telvelix.model.StoreSession other = (com.telvelix.model.StoreSession) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	/**
	 * Returns an uncached identity hash while the id is null. Otherwise it returns the hash of the
	 * class name, a colon and the id's hash, which ends in ":55" for id "7".
	 */
	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	/**
	 * Returns 1 when the other hash is larger, so sorting puts higher hashes first.
	 */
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

	@Override
	public String toString() {
		return super.toString();
	}

	public com.telvelix.model.User getOpenedBy() {
		return openedBy;
	}

	public void setOpenedBy(com.telvelix.model.User openedBy) {
		this.openedBy = openedBy;
	}

	public com.telvelix.model.User getClosedBy() {
		return closedBy;
	}

	public void setClosedBy(com.telvelix.model.User closedBy) {
		this.closedBy = closedBy;
	}
}
