package com.telvelix.model;

import com.telvelix.model.base.BaseMenuModifier;

public class MenuModifier extends BaseMenuModifier implements TimedModel {
	private static final long serialVersionUID = 1L;

	/** The name, as lists and combo boxes show a modifier. */
	@Override
	public String toString() {
		// Null when the name is unset.
		return getName();
	}

	public MenuModifier() {
	}

	public MenuModifier(java.lang.String id) {
		super(id);
	}

	/**
	 * Transient: the spec is not kept when the modifier is serialized.
	 */
	private transient MenuItemModifierSpec menuItemModifierSpec;

	/** Where the modifier's button comes on a generated modifier page (nulls last). */
	private Integer sortOrder;

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * The modifier's price with the multiplier (its rate in percent of the price); the price itself
	 * without one.
	 */
	public Double getPriceForMultiplier(Multiplier multiplier) {
		// An unset price counts as 0.
		double price = getPrice() == null ? 0 : getPrice();
		// The rate is a percentage: a price of 4.00 with a rate of 150 gives 6.00.
		return multiplier == null ? price : price * multiplier.getRate() / 100;
	}

	/**
	 * The spec of the menu item the modifier was chosen under (set where it is chosen).
	 */
	public MenuItemModifierSpec getMenuItemModifierSpec() {
		return menuItemModifierSpec;
	}

	public void setMenuItemModifierSpec(MenuItemModifierSpec menuItemModifierSpec) {
		this.menuItemModifierSpec = menuItemModifierSpec;
	}

	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	private Double cost;
	/** Whether a pizza modifier put on a part of the pizza is priced for that part only. */
	private Boolean shouldSectionWisePrice;

	public double getCost() {
		// An unset cost reads as 0.
		return cost == null ? 0 : cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public boolean isShouldSectionWisePrice() {
		return Boolean.TRUE.equals(shouldSectionWisePrice);
	}

	public void setShouldSectionWisePrice(boolean shouldSectionWisePrice) {
		this.shouldSectionWisePrice = shouldSectionWisePrice;
	}

	public String getDisplayName() {
		return getName();
	}

	/**
	 * The price of the modifier with the multiplier: its own price for that multiplier where one is
	 * set, else the price at the multiplier's rate. Prices are not kept per size.
	 */
	public double getPriceForSizeAndMultiplier(MenuItemSize size, boolean defaultSize, Multiplier multiplier) {
		// The first entry for this multiplier that has a price wins. An entry whose price is null
		// is skipped, so the rate applies instead.
		if (multiplier != null && getMultiplierPriceList() != null) {
			for (ModifierMultiplierPrice multiplierPrice : getMultiplierPriceList()) {
				// The multiplier must have an id here whenever a price list is set.
				if (multiplier.getId().equals(multiplierPrice.getMultiplierId()) && multiplierPrice.getPrice() != null) {
					return multiplierPrice.getPrice();
				}
			}
		}
		return getPriceForMultiplier(multiplier);
	}

	/** A modifier is taxed as the item it is ordered with: copies of that item's taxes. */
	public java.util.List<TicketItemTax> getTaxByOrderType(OrderType orderType, TicketItem ticketItem) {
		java.util.List<TicketItemTax> taxes = new java.util.ArrayList<>();
		// The ticket item and its tax list must be non-null. Only the id, name and rate are
		// copied, into new objects, so the modifier's list does not share objects with the item's
		// list.
		for (TicketItemTax tax : ticketItem.getTaxes()) {
			taxes.add(new TicketItemTax(tax.getId(), tax.getName(), tax.getRate()));
		}
		return taxes;
	}
}
