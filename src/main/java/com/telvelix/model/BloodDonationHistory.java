/*
 * Wraps a stored blood donation record with the two TimedModel flags and a lookup of its donor;
 * each new instance starts with updateLastUpdateTime true and updateSyncTime false, and the
 * setters change them for that instance alone.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseBloodDonationHistory;

public class BloodDonationHistory extends BaseBloodDonationHistory implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public BloodDonationHistory() {
	}

	public BloodDonationHistory(String id) {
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

	/**
	 * The donor (a vendor of blood) of the bag; null when none is stored.
	 */
	public InventoryVendor getDonor() {
		// Goes through DataProvider by id on every call, with no caching here, so a changed donor
		// id shows at once.
		return getDonorId() == null ? null : com.telvelix.model.util.DataProvider.get().getObjectOf(InventoryVendor.class, getDonorId());
	}
}
