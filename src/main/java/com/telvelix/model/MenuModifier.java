package com.telvelix.model;

import com.telvelix.model.base.BaseMenuModifier;

public class MenuModifier extends BaseMenuModifier implements TimedModel {
	private static final long serialVersionUID = 1L;

	/** The name, as lists and combo boxes show a modifier. */
	@Override
	public String toString() {
		return getName();
	}

	public MenuModifier() {
	}

	public MenuModifier(java.lang.String id) {
		super(id);
	}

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
		double price = getPrice() == null ? 0 : getPrice();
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
}
