/*
 * A stock vendor entity built on its base class that carries two TimedModel flags, with
 * last-update time starting on and sync time starting off; its text form is its name.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryVendor;

public class InventoryVendor extends BaseInventoryVendor implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts true, so isUpdateLastUpdateTime reports true until a caller clears it.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public InventoryVendor() {
	}

	public InventoryVendor(String id) {
		super(id);
	}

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

	/** What kind of supplier the vendor is (stored by name as its vendor type). */
	public enum VendorType {
		SUPPLIER, BLOOD_DONOR
	}

	@Override
	public String toString() {
		// Null when the vendor has no name, since getName is returned as it is.
		return getName();
	}
}
