package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryStock;

public class InventoryStock extends BaseInventoryStock implements TimedModel {
	private static final long serialVersionUID = 1L;

	public InventoryStock() {
	}

	public InventoryStock(String id) {
		super(id);
	}

	/**
	 * Transient, so Java serialization leaves both flags out, and a deserialized copy reads false
	 * for both.
	 */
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

	/**
	 * Cached after the first successful lookup; transient, so Java serialization leaves it out.
	 */
	private transient MenuItem menuItem;

	/** The stocked item, looked up by its id. */
	public MenuItem getMenuItem() {
		// With no id, or no item found, the field stays null and the lookup runs again on the next
		// call.
		if (menuItem == null && getMenuItemId() != null) {
			menuItem = com.telvelix.model.dao.MenuItemDAO.getInstance().get(getMenuItemId());
		}
		return menuItem;
	}

	/** The stock's location, looked up by its id. */
	public InventoryLocation getInventoryLocation() {
		// Looked up on every call, not cached.
		return getLocationId() == null ? null : com.telvelix.model.dao.InventoryLocationDAO.getInstance().get(getLocationId());
	}

	/** The name of the unit of the stock's unit code (the code when no unit has it). */
	public String getUnitName() {
		// For example, a unit code "KG" that matches no unit is returned as "KG" itself.
		InventoryUnit unit = getUnit() == null ? null : com.telvelix.model.dao.InventoryUnitDAO.getInstance().findByCode(getUnit());
		return unit == null ? getUnit() : unit.getName();
	}
}
