/*
 * Holds a stock count: reference number, a User, the verifier's name, created, verification and
 * last-modified dates, outlet, sync times, and the list of StockCountItem lines. Lines are added
 * through addTocountItems, which creates the list on first use. Identity rests on the String id.
 * equals compares ids, hashCode caches a value from the class name and id until setId clears it,
 * and compareTo orders by that hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the StockCount table.
 */
public abstract class BaseStockCount implements Comparable, Serializable {

	/**
	 * Each PROP_ string matches a field name below. PROP_VARIFICATION_DATE is spelt as the field
	 * varificationDate, so the two must change together.
	 */
	public static String REF = "StockCount"; //$NON-NLS-1$
	public static String PROP_USER = "user"; //$NON-NLS-1$
	public static String PROP_COUNT_ITEMS = "countItems"; //$NON-NLS-1$
	public static String PROP_REF_NUMBER = "refNumber"; //$NON-NLS-1$
	public static String PROP_CREATED_DATE = "createdDate"; //$NON-NLS-1$
	public static String PROP_VARIFICATION_DATE = "varificationDate"; //$NON-NLS-1$
	public static String PROP_LAST_MODIFIED_DATE = "lastModifiedDate"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_VERIFIED_BY = "verifiedBy"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	// constructors
	public BaseStockCount() {
		// Both constructors end in the empty initialize() hook. A subclass override runs before
		// that subclass's own field initializers.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseStockCount(java.lang.String id) {
		// The id is set before initialize(), so an override can already read it.
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String verifiedBy;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.String outletId;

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
		// Resets the cached hash so hashCode() recomputes it from this id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getVerifiedBy() {
		return verifiedBy;
	}

	public void setVerifiedBy(java.lang.String verifiedBy) {
		this.verifiedBy = verifiedBy;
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

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.StockCount))
			return false;
		else {
			com.telvelix.model.StockCount stockCount = (com.telvelix.model.StockCount) obj;
			// Two counts that both have an id compare by id alone. If either lacks one, only the
			// same instance is equal.
			if (null == this.getId() || null == stockCount.getId())
				return (this == obj);
			else
				return (this.getId().equals(stockCount.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without an id the identity hash is returned and nothing is cached.
			if (null == this.getId())
				return super.hashCode();
			else {
				// Example: id "A" has hash 65, so the string is the class name plus ":65", and its
				// hashCode is cached.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Returns 1 when the other hash is larger, so an ascending sort puts higher hashes first.
		// A null argument throws NullPointerException.
		if (obj.hashCode() > hashCode())
			return 1;
		else if (obj.hashCode() < hashCode())
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	private String refNumber;

	public String getRefNumber() {
		return refNumber;
	}

	public void setRefNumber(String refNumber) {
		this.refNumber = refNumber;
	}

	private java.util.Date createdDate;

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	private java.util.Date varificationDate;

	public java.util.Date getVarificationDate() {
		return varificationDate;
	}

	public void setVarificationDate(java.util.Date varificationDate) {
		this.varificationDate = varificationDate;
	}

	/**
	 * Kept apart from lastUpdateTime; no setter here updates either one from the other.
	 */
	private java.util.Date lastModifiedDate;

	public java.util.Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(java.util.Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	/**
	 * A User object, unlike verifiedBy, which holds only a String.
	 */
	private com.telvelix.model.User user;
	private java.util.List<com.telvelix.model.StockCountItem> countItems;

	public com.telvelix.model.User getUser() {
		return user;
	}

	public void setUser(com.telvelix.model.User user) {
		this.user = user;
	}

	public java.util.List<com.telvelix.model.StockCountItem> getCountItems() {
		return countItems;
	}

	public void setCountItems(java.util.List<com.telvelix.model.StockCountItem> countItems) {
		this.countItems = countItems;
	}

	/**
	 * Creates an ArrayList on first use. Being a list, it keeps insertion order and accepts the
	 * same item more than once.
	 */
	public void addTocountItems(com.telvelix.model.StockCountItem countItem) {
		if (null == getCountItems()) {
			setCountItems(new java.util.ArrayList<>());
		}
		getCountItems().add(countItem);
	}
}
