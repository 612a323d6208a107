/*
 * Keeps a kitchen ticket's id, ticket id, order type id, sequence number, status, creation date,
 * version and its list of kitchen ticket items. It has no initialize hook, and the item list
 * starts empty. equals matches the same instance or an equal non-null id, hashCode is cached from
 * the class name and id, and compareTo orders by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of KitchenTicket: the part of a ticket sent to one kitchen printer or display, with its items.
 */
public abstract class BaseKitchenTicket implements Comparable, Serializable {
	private static final long serialVersionUID = 1L;

	public static String REF = "KitchenTicket"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_ORDER_TYPE_ID = "orderTypeId"; //$NON-NLS-1$
	public static String PROP_SEQUENCE_NUMBER = "sequenceNumber"; //$NON-NLS-1$
	public static String PROP_STATUS = "status"; //$NON-NLS-1$
	public static String PROP_CREATE_DATE = "createDate"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_TICKET_ITEMS = "ticketItems"; //$NON-NLS-1$

	public BaseKitchenTicket() {
	}

	public BaseKitchenTicket(String id) {
		this.setId(id);
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed for the current id.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private String id;
	private String ticketId;
	private String orderTypeId;
	private Integer sequenceNumber;
	private String status;
	private java.util.Date createDate;
	private Long version;
	/**
	 * Starts as an empty ArrayList, so getTicketItems is non-null until setTicketItems(null) is
	 * called.
	 */
	private java.util.List<com.telvelix.model.KitchenTicketItem> ticketItems = new java.util.ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Resets the cached hash so it is rebuilt from the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getOrderTypeId() {
		return orderTypeId;
	}

	public void setOrderTypeId(String orderTypeId) {
		this.orderTypeId = orderTypeId;
	}

	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(Integer sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public java.util.List<com.telvelix.model.KitchenTicketItem> getTicketItems() {
		return ticketItems;
	}

	public void setTicketItems(java.util.List<com.telvelix.model.KitchenTicketItem> ticketItems) {
		// Replaces the list with the caller's own reference; the items' kitchenTicket
		// back-references are not updated.
		this.ticketItems = ticketItems;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity is checked first, so an unsaved ticket still equals itself.
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof com.telvelix.model.KitchenTicket)) {
			return false;
		}
		com.telvelix.model.KitchenTicket other = (com.telvelix.model.KitchenTicket) obj;
		// A ticket with no id equals only itself; one with an id equals another with the same id,
		// and a null other id gives false.
		return getId() != null && getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Larger hash sorts first: other hash 9 against this 5 returns 1.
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
}
