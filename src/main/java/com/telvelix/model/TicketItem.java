package com.telvelix.model;

import com.telvelix.model.base.BaseTicketItem;

public class TicketItem extends BaseTicketItem {
	private static final long serialVersionUID = 1L;

	public TicketItem() {
	}

	public TicketItem(java.lang.String id) {
		super(id);
	}

	/**
	 * Instructions can't be added once the item has been printed to the kitchen.
	 */
	public boolean canAddCookingInstruction() {
		return !isPrintedToKitchen();
	}

	public void addCookingInstruction(String instruction) {
		String instructions = getCookingInstructions();
		setCookingInstructions(instructions == null ? instruction : instructions + "\n" + instruction); //$NON-NLS-1$
	}

	public TicketItemModifierGroup findTicketItemModifierGroup(String modifierGroupId) {
		if (getTicketItemModifierGroups() != null) {
			for (TicketItemModifierGroup group : getTicketItemModifierGroups()) {
				if (java.util.Objects.equals(modifierGroupId, group.getModifierGroupId())) {
					return group;
				}
			}
		}
		return null;
	}

	public void addTicketItemModifierGroup(TicketItemModifierGroup group) {
		group.setParent(this);
		addToticketItemModifierGroups(group);
	}

	/**
	 * Amounts of the item: subtotal = (unit price + the modifiers) x count; discount and tax are
	 * rates in percent.
	 */
	public void calculatePrice() {
		double modifiers = 0, modifiersTax = 0;
		if (getTicketItemModifierGroups() != null) {
			for (TicketItemModifierGroup group : getTicketItemModifierGroups()) {
				for (TicketItemModifier modifier : group.getTicketItemModifiers()) {
					modifier.calculatePrice();
					modifiers += modifier.getSubTotalAmount();
					modifiersTax += modifier.getTaxAmount();
				}
			}
		}
		double subtotal = getUnitPrice() * getItemCount();
		double discountRate = getDiscountRate() / 100;
		double tax = (subtotal - subtotal * discountRate) * getTaxRate() / 100;
		setSubtotalAmountWithoutModifiers(subtotal);
		setTaxAmountWithoutModifiers(tax);
		setTotalAmountWithoutModifiers(subtotal - subtotal * discountRate + tax);
		subtotal += modifiers * getItemCount();
		setSubtotalAmount(subtotal);
		setDiscountAmount(subtotal * discountRate);
		setTaxAmount(tax + modifiersTax * getItemCount());
		setTotalAmount(subtotal - getDiscountAmount() + getTaxAmount());
	}

	/**
	 * The menu item this ticket item sells; null when it has none.
	 */
	public MenuItem getMenuItem() {
		String menuItemId = getMenuItemId() != null ? getMenuItemId() : getItemId();
		return menuItemId == null ? null : com.telvelix.model.dao.MenuItemDAO.getInstance().get(menuItemId);
	}
}
