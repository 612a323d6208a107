/*
 * Adds to its base class two transient TimedModel flags and a toString that returns the location's
 * name. A new location reports that its last-update time should be refreshed and its sync time
 * should not. Text conversion of a location shows its name.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryLocation;

public class InventoryLocation extends BaseInventoryLocation implements TimedModel {
	private static final long serialVersionUID = 1L;

	public InventoryLocation() {
	}

	public InventoryLocation(String id) {
		super(id);
	}

	/**
	 * Transient, so after Java deserialization both flags read false whatever the initializers
	 * say.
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
	 * Returns null when no name is set, so concatenation shows "null".
	 */
	@Override
	public String toString() {
		return getName();
	}
}
