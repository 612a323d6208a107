/*
 * Entity for a rental scheduled job that adds two per-instance boolean flags, read and set through
 * the TimedModel accessors, on top of the inherited base fields and constructors.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseRentalScheduledJob;

public class RentalScheduledJob extends BaseRentalScheduledJob implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts true; isUpdateLastUpdateTime returns it until setUpdateLastUpdateTime changes it.
	 */
	private boolean updateLastUpdateTime = true;
	/**
	 * Starts false, the opposite default of the flag above.
	 */
	private boolean updateSyncTime = false;

	public RentalScheduledJob() {
	}

	/**
	 * Constructor for primary key
	 */
	public RentalScheduledJob(java.lang.String id) {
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
