/*
 * Stores a kitchen ticket line's fields and a reference to its owning ticket; equals matches the
 * same instance or an equal non-null id, hashCode is cached from the runtime class name and id
 * until setId resets it, and compareTo orders by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of KitchenTicketItem: one line of a kitchen ticket: the ticket item's name and quantity and its kitchen status.
 */
public abstract class BaseKitchenTicketItem implements Comparable, Serializable {
	private static final long serialVersionUID = 1L;

	public static String REF = "KitchenTicketItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_QUANTITY = "quantity"; //$NON-NLS-1$
	public static String PROP_TICKET_ITEM_ID = "ticketItemId"; //$NON-NLS-1$
	public static String PROP_KITCHEN_STATUS = "kitchenStatus"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_KITCHEN_TICKET = "kitchenTicket"; //$NON-NLS-1$

	public BaseKitchenTicketItem() {
	}

	public BaseKitchenTicketItem(String id) {
		this.setId(id);
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private String id;
	private String name;
	/**
	 * Quantity is a nullable Double with no default in its getter.
	 */
	private Double quantity;
	private String ticketItemId;
	private String kitchenStatus;
	private Long version;
	private com.telvelix.model.KitchenTicket kitchenTicket;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Resets the cached hash so the next call uses the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public String getTicketItemId() {
		return ticketItemId;
	}

	public void setTicketItemId(String ticketItemId) {
		this.ticketItemId = ticketItemId;
	}

	public String getKitchenStatus() {
		return kitchenStatus;
	}

	public void setKitchenStatus(String kitchenStatus) {
		this.kitchenStatus = kitchenStatus;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public com.telvelix.model.KitchenTicket getKitchenTicket() {
		return kitchenTicket;
	}

	public void setKitchenTicket(com.telvelix.model.KitchenTicket kitchenTicket) {
		// Sets only this side; the ticket's ticketItems list is not updated, so keeping the two
		// consistent takes both calls.
		this.kitchenTicket = kitchenTicket;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof com.telvelix.model.KitchenTicketItem)) {
			return false;
		}
		com.telvelix.model.KitchenTicketItem other = (com.telvelix.model.KitchenTicketItem) obj;
		// With no id this item equals only itself, since the identity check above already ran; a
		// null other id gives false.
		return getId() != null && getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == getId()) {
				return super.hashCode();
			}
			// Example: id "A" hashes to 65, so the hash of the runtime class name plus ":65" is
			// cached.
			this.hashCode = (getClass().getName() + ":" + getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Larger hash sorts first; a null argument throws NullPointerException.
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
