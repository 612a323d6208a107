/*
 * Holds the live state of a table: a status number, the open tickets as ShopTableTicket entries,
 * the last ticket creation time, a properties map, a version counter and sync times. Equality and
 * hashing rest on the Integer id alone, with a cached hash that setId resets, and compareTo orders
 * instances by that hash. The list and map start null and are never created in this class, so
 * callers must set them before adding to them.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the SHOP_TABLE_STATUS table.
 */
public abstract class BaseShopTableStatus implements Comparable, Serializable {

	/**
	 * Each PROP_ string matches a field name below, PROP_TICKET_NUMBERS naming the ticket list.
	 */
	public static String REF = "ShopTableStatus"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_TABLE_STATUS_NUM = "tableStatusNum"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_TICKET_NUMBERS = "ticketNumbers"; //$NON-NLS-1$

	public BaseShopTableStatus() {
		// Both constructors end in the empty initialize() hook; the id constructor sets the id
		// first.
		initialize();
	}

	public BaseShopTableStatus(Integer id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means no hash has been cached yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	/** The id of the table whose status this is. */
	private Integer id;
	/**
	 * No default: stays null until set, and nothing here checks its range.
	 */
	private Integer tableStatusNum;
	/** When the last order was opened at the table; notes by name (e.g. seat.time). */
	private java.util.Date lastTicketCreateTime;
	private java.util.Map<String, String> properties;
	/** Optimistic-lock counter: raised on each save of the row. */
	private java.lang.Long version;
	/** The open tickets served at the table, in the order they were opened. */
	private java.util.List<com.telvelix.model.ShopTableTicket> ticketNumbers;

	public java.lang.Long getVersion() {
		// Returned as stored; nothing in this class changes it.
		return version;
	}

	public void setVersion(java.lang.Long version) {
		this.version = version;
	}

	public java.util.List<com.telvelix.model.ShopTableTicket> getTicketNumbers() {
		// Returns the held list itself, so changes made through it change this status.
		return ticketNumbers;
	}

	public void setTicketNumbers(java.util.List<com.telvelix.model.ShopTableTicket> ticketNumbers) {
		this.ticketNumbers = ticketNumbers;
	}

	public java.util.Date getLastTicketCreateTime() {
		return lastTicketCreateTime;
	}

	public void setLastTicketCreateTime(java.util.Date lastTicketCreateTime) {
		this.lastTicketCreateTime = lastTicketCreateTime;
	}

	public java.util.Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(java.util.Map<String, String> properties) {
		this.properties = properties;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
		// Resets the cached hash so hashCode() recomputes it from the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public Integer getTableStatusNum() {
		return tableStatusNum;
	}

	public void setTableStatusNum(Integer tableStatusNum) {
		this.tableStatusNum = tableStatusNum;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.ShopTableStatus)) {
			return false;
		}
		com.telvelix.model.ShopTableStatus other = (com.telvelix.model.ShopTableStatus) obj;
		// With ids on both sides, equality is by id; otherwise only the same instance is equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// No id yet: the identity hash is returned and not cached.
			if (null == this.getId()) {
				return super.hashCode();
			}
			// Example: id 7 gives the class name plus ":7", and that string's hashCode is cached.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Returns 1 when the other hash is larger, so an ascending sort puts higher hashes first.
		// A null argument throws NullPointerException.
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
