package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the INVENTORY_TRANSACTION table.
 */
public abstract class BaseInventoryTransaction implements Comparable, Serializable {

	public static String REF = "InventoryTransaction"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TYPE = "type"; //$NON-NLS-1$
	public static String PROP_REASON = "reason"; //$NON-NLS-1$
	public static String PROP_FROM_INVENTORY_LOCATION = "fromInventoryLocation"; //$NON-NLS-1$
	public static String PROP_TO_INVENTORY_LOCATION = "toInventoryLocation"; //$NON-NLS-1$

	public BaseInventoryTransaction() {
		initialize();
	}

	public BaseInventoryTransaction(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String ticketId;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	private Integer type;
	private String reason;
	private com.telvelix.model.InventoryLocation fromInventoryLocation;
	private com.telvelix.model.InventoryLocation toInventoryLocation;
	private java.lang.String outletId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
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

	public Integer getType() {
		return type == null ? 0 : type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public com.telvelix.model.InventoryLocation getFromInventoryLocation() {
		return fromInventoryLocation;
	}

	public void setFromInventoryLocation(com.telvelix.model.InventoryLocation fromInventoryLocation) {
		this.fromInventoryLocation = fromInventoryLocation;
	}

	public com.telvelix.model.InventoryLocation getToInventoryLocation() {
		return toInventoryLocation;
	}

	public void setToInventoryLocation(com.telvelix.model.InventoryLocation toInventoryLocation) {
		this.toInventoryLocation = toInventoryLocation;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.InventoryTransaction)) {
			return false;
		}
		com.telvelix.model.InventoryTransaction other = (com.telvelix.model.InventoryTransaction) obj;
		if (null == this.getId() || null == other.getId()) {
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
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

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

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}
}
