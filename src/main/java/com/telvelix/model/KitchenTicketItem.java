package com.telvelix.model;

import com.telvelix.model.base.BaseKitchenTicketItem;

public class KitchenTicketItem extends BaseKitchenTicketItem {
	private static final long serialVersionUID = 1L;

	public KitchenTicketItem() {
	}

	public KitchenTicketItem(String id) {
		super(id);
	}

	/**
	 * Transient flags: they are set while the kitchen ticket is built and are not serialized.
	 */
	private transient boolean modifierItem;
	private transient boolean cookingInstruction;

	/**
	 * A modifier of the item above it on the kitchen ticket (not stored here).
	 */
	public boolean isModifierItem() {
		return modifierItem;
	}

	public void setModifierItem(boolean modifierItem) {
		this.modifierItem = modifierItem;
	}

	/**
	 * A cooking instruction of the item above it on the kitchen ticket (not stored here).
	 */
	public boolean isCookingInstruction() {
		return cookingInstruction;
	}

	public void setCookingInstruction(boolean cookingInstruction) {
		this.cookingInstruction = cookingInstruction;
	}

	/**
	 * The line the kitchen reads: "2x Burger" for an item, indented " - Cheese" for a modifier or
	 * instruction.
	 */
	public String getMenuItemNameDisplay() {
		// Sub-lines are indented and never show a count, even when they hold a quantity, as
		// modifiers do.
		if (modifierItem || cookingInstruction) {
			return getName() == null ? null : "   - " + getName(); //$NON-NLS-1$
		}
		if (getName() == null) {
			return null;
		}
		// A line with no quantity shows the name alone. A line with no name gives null.
		return getQuantity() == null ? getName() : com.telvelix.util.NumberUtil.trimDecilamIfNotNeeded(getQuantity()) + "x " + getName(); //$NON-NLS-1$
	}
}
