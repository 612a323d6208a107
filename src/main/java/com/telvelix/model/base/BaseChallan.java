/*
 * Holds a challan: its ticket id, creation date, shipped flag, total amount, outlet and customer
 * ids, a JSON string of its items, a properties string, a deleted flag and update and sync
 * timestamps. Its getters turn null flags into FALSE and a null total into 0.0, so callers can use
 * them without null checks. Identity rests on the id: equals compares ids, and hashCode caches a
 * value derived from the class name and id that setId resets.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of Challan, as stored by its mapping Challan.hbm.xml.
 */
public abstract class BaseChallan implements Comparable, Serializable {

	public static String REF = "Challan"; //$NON-NLS-1$
	public static String PROP_ITEMS_JSON = "itemsJson"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_CREATE_DATE = "createDate"; //$NON-NLS-1$
	public static String PROP_SHIPPED = "shipped"; //$NON-NLS-1$
	public static String PROP_TOTAL_AMOUNT = "totalAmount"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseChallan() {
		// initialize() is the overridable hook run by both constructors, after setId in the id
		// constructor.
		initialize();
	}

	public BaseChallan(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cached hash. Integer.MIN_VALUE means it has not been computed, and setId puts the marker
	 * back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String ticketId;
	private java.util.Date createDate;
	private java.lang.Boolean shipped;
	private java.lang.Double totalAmount;
	private java.lang.String outletId;
	private java.lang.String properties;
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

	public java.lang.String getTicketId() {
		return ticketId;
	}

	public void setTicketId(java.lang.String ticketId) {
		this.ticketId = ticketId;
	}

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	public java.lang.Boolean isShipped() {
		// isShipped and getShipped return the same value. A null shipped field reads as FALSE in
		// both.
		return shipped == null ? Boolean.FALSE : shipped;
	}

	public java.lang.Boolean getShipped() {
		return shipped == null ? Boolean.FALSE : shipped;
	}

	public void setShipped(java.lang.Boolean shipped) {
		this.shipped = shipped;
	}

	public java.lang.Double getTotalAmount() {
		// A missing total reads as 0.0, so a challan with no total set adds nothing when amounts
		// are summed.
		return totalAmount == null ? Double.valueOf(0) : totalAmount;
	}

	public void setTotalAmount(java.lang.Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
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

	public java.lang.Boolean isDeleted() {
		// Null reads as FALSE. A challan whose deleted flag was never set counts as not deleted,
		// while setDeleted(null) still stores null.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * The items are kept as one JSON string. This class neither parses nor checks it, so a caller
	 * that reads it must handle a null value.
	 */
	private java.lang.String itemsJson;

	public java.lang.String getItemsJson() {
		return itemsJson;
	}

	public void setItemsJson(java.lang.String itemsJson) {
		this.itemsJson = itemsJson;
	}

	// the customer the challan was delivered to
	private java.lang.String customerId;

	public java.lang.String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(java.lang.String customerId) {
		this.customerId = customerId;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.Challan)) return false;
		com.telvelix.model.Challan other = (com.telvelix.model.Challan) obj;
		// Unsaved challans are equal only to themselves.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// For example, id "C" has "C".hashCode() = 67, so the string hashed is runtime class
			// name + ":67".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Orders by hash values alone, returning 1 when obj's hash is larger and 0 when the hashes
		// match. A null obj throws NullPointerException.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}

}
