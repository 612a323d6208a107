/*
 * Collects the modifiers chosen for a ticket item. Lookup returns the first modifier whose item id
 * matches, or null. Adding a modifier links it back to this group before it is stored.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseTicketItemModifierGroup;

public class TicketItemModifierGroup extends BaseTicketItemModifierGroup {
	private static final long serialVersionUID = 1L;

	public TicketItemModifierGroup() {
	}

	public TicketItemModifierGroup(java.lang.String id) {
		super(id);
	}

	public TicketItemModifier findTicketItemModifier(String menuModifierId) {
		if (getTicketItemModifiers() != null) {
			for (TicketItemModifier modifier : getTicketItemModifiers()) {
				// Called on the argument, so a null menuModifierId throws once the list has a
				// modifier.
				if (menuModifierId.equals(modifier.getItemId())) {
					return modifier;
				}
			}
		}
		return null;
	}

	public void addTicketItemModifier(TicketItemModifier modifier) {
		modifier.setParent(this);
		addToticketItemModifiers(modifier);
	}
}
