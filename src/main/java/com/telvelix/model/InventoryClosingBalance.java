/*
 * Adds to its base class the two TimedModel flags, held in transient fields. A constructed balance
 * reports that its last-update time should be refreshed and its sync time should not; the setters
 * change either flag per object.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryClosingBalance;

public class InventoryClosingBalance extends BaseInventoryClosingBalance implements TimedModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient fields are not restored by Java deserialization, so a deserialized balance has
	 * both flags false instead of the initializer defaults.
	 */
	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	public InventoryClosingBalance() {
	}

	public InventoryClosingBalance(String id) {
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
}
