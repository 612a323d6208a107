/*
 * Holds one group of modifiers chosen for a ticket item: the id of the source modifier group, the
 * owning ticket item and the list of chosen modifiers. The list starts empty and can be replaced,
 * or set to null, through its setter; addToticketItemModifiers recreates it when null before
 * appending. Equality and the cached hash follow the id, and setId resets the cache.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of the modifiers of one group chosen for a ticket item (table TICKET_ITEM_MODIFIER_GROUP, mapping hibernate/TicketItemModifierGroup.hbm.xml).
 */
public abstract class BaseTicketItemModifierGroup implements Serializable {

	public static String REF = "TicketItemModifierGroup"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_MODIFIER_GROUP_ID = "modifierGroupId"; //$NON-NLS-1$
	public static String PROP_PARENT = "parent"; //$NON-NLS-1$
	public static String PROP_TICKET_ITEM_MODIFIERS = "ticketItemModifiers"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String modifierGroupId;
	private com.telvelix.model.TicketItem parent;
	/**
	 * Starts as an empty list so callers can add without a null check; getTicketItemModifiers
	 * returns this same list, so changes made through it change the group.
	 */
	private java.util.List<com.telvelix.model.TicketItemModifier> ticketItemModifiers = new java.util.ArrayList<>();

	public BaseTicketItemModifierGroup() {
	}

	public BaseTicketItemModifierGroup(java.lang.String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getModifierGroupId() {
		return modifierGroupId;
	}

	public void setModifierGroupId(java.lang.String modifierGroupId) {
		this.modifierGroupId = modifierGroupId;
	}

	public com.telvelix.model.TicketItem getParent() {
		return parent;
	}

	public void setParent(com.telvelix.model.TicketItem parent) {
		this.parent = parent;
	}

	public java.util.List<com.telvelix.model.TicketItemModifier> getTicketItemModifiers() {
		return ticketItemModifiers;
	}

	public void setTicketItemModifiers(java.util.List<com.telvelix.model.TicketItemModifier> ticketItemModifiers) {
		this.ticketItemModifiers = ticketItemModifiers;
	}

	public void addToticketItemModifiers(com.telvelix.model.TicketItemModifier obj) {
		// Handles a null list left by setTicketItemModifiers(null); the append does not check for
		// duplicates, so adding the same modifier twice lists it twice.
		if (null == getTicketItemModifiers()) {
			setTicketItemModifiers(new java.util.ArrayList<com.telvelix.model.TicketItemModifier>());
		}
		getTicketItemModifiers().add(obj);
	}

	@Override
	public boolean equals(Object obj) {
		// Only TicketItemModifierGroup instances can match, and a null id on either side falls
		// back to object identity.
		if (null == obj || !(obj instanceof com.telvelix.model.TicketItemModifierGroup)) {
			return false;
		}
		com.telvelix.model.TicketItemModifierGroup other = (com.telvelix.model.TicketItemModifierGroup) obj;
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
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}
}
