/*
 * Holds an online store's settings: store and outlet ids, name, friendly URL, several Boolean
 * switches, timestamps and a free-form properties string. Every accessor is a plain pass-through
 * with no defaults, so each Boolean can come back null. Identity, hashing and ordering rest only
 * on the string id, and the hash is cached until setId changes the id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the OnlineStore table.
 */
public abstract class BaseOnlineStore implements Comparable, Serializable {

	public static String REF = "OnlineStore"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	/**
	 * Each PROP_ string equals the name of a field below, and REF holds the entity name.
	 */
	public static String PROP_STORE_ID = "storeId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_STORE_NAME = "storeName"; //$NON-NLS-1$
	public static String PROP_FRIENDLY_URL = "friendlyUrl"; //$NON-NLS-1$
	public static String PROP_SEARCHABLE = "searchable"; //$NON-NLS-1$
	public static String PROP_ENABLE = "enable"; //$NON-NLS-1$
	public static String PROP_LIVE = "live"; //$NON-NLS-1$
	public static String PROP_FEATURED = "featured"; //$NON-NLS-1$
	public static String PROP_STICKY = "sticky"; //$NON-NLS-1$
	public static String PROP_TEST_STORE = "testStore"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	// constructors
	public BaseOnlineStore() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseOnlineStore(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * The cached hash uses Integer.MIN_VALUE to mean it has not been computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String storeId;
	private java.lang.String outletId;
	private java.lang.String storeName;
	private java.lang.String friendlyUrl;
	/**
	 * These flags are returned exactly as stored. A store that never had a flag set returns null,
	 * not false, so callers must handle the null.
	 */
	private java.lang.Boolean searchable;
	private java.lang.Boolean enable;
	private java.lang.Boolean live;
	private java.lang.Boolean featured;
	private java.lang.Boolean sticky;
	private java.lang.Boolean testStore;
	private java.lang.Boolean deleted;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 */
	public void setId(java.lang.String id) {
		this.id = id;
		// Clears the cached hash, which was computed from the previous id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getStoreId() {
		return storeId;
	}

	public void setStoreId(java.lang.String storeId) {
		this.storeId = storeId;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getStoreName() {
		return storeName;
	}

	public void setStoreName(java.lang.String storeName) {
		this.storeName = storeName;
	}

	public java.lang.String getFriendlyUrl() {
		return friendlyUrl;
	}

	public void setFriendlyUrl(java.lang.String friendlyUrl) {
		this.friendlyUrl = friendlyUrl;
	}

	public java.lang.Boolean getSearchable() {
		return searchable;
	}

	public void setSearchable(java.lang.Boolean searchable) {
		this.searchable = searchable;
	}

	public java.lang.Boolean getEnable() {
		return enable;
	}

	public void setEnable(java.lang.Boolean enable) {
		this.enable = enable;
	}

	public java.lang.Boolean getLive() {
		return live;
	}

	public void setLive(java.lang.Boolean live) {
		this.live = live;
	}

	public java.lang.Boolean getFeatured() {
		return featured;
	}

	public void setFeatured(java.lang.Boolean featured) {
		this.featured = featured;
	}

	public java.lang.Boolean getSticky() {
		return sticky;
	}

	public void setSticky(java.lang.Boolean sticky) {
		this.sticky = sticky;
	}

	public java.lang.Boolean getTestStore() {
		return testStore;
	}

	public void setTestStore(java.lang.Boolean testStore) {
		this.testStore = testStore;
	}

	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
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

	// other settings, a JSON object
	private java.lang.String properties;

	/**
	 * Returned as the raw string; nothing in this class parses or validates its contents.
	 */
	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.OnlineStore))
			return false;
		else {
			com.telvelix.model.OnlineStore onlineStore = (com.telvelix.model.OnlineStore) obj;
			// Two stores without ids are equal only if they are the same instance.
			if (null == this.getId() || null == onlineStore.getId())
				return (this == obj);
			else
				return (this.getId().equals(onlineStore.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// No id gives the identity hash, and it is not stored, so it can change once an id
			// arrives.
			if (null == this.getId())
				return super.hashCode();
			else {
				// Combines the runtime class name with the id's hash. Id "abc" hashes the class
				// name followed by ":96354".
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Higher hash sorts first: this hash 5 against the argument's 9 returns 1. Equal hashes
		// give 0, and a null argument throws NullPointerException.
		if (obj.hashCode() > hashCode())
			return 1;
		else if (obj.hashCode() < hashCode())
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		// Object.toString uses hashCode(), so the printed hex reflects the id-based hash once an
		// id exists.
		return super.toString();
	}

}
