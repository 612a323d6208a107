/*
 * A medication schedule entity on its base class that implements TimedModel with two plain flags:
 * last-update time defaults to true and sync time to false.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseMedicationSchedule;

public class MedicationSchedule extends BaseMedicationSchedule implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the sync flag, this one starts true, so isUpdateLastUpdateTime reports true until it
	 * is cleared.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public MedicationSchedule() {
	}

	public MedicationSchedule(String id) {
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
