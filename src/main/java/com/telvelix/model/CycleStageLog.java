/*
 * Extends the base stage log with the TimedModel switches, kept per object. Each setter's value is
 * read back unchanged by its getter.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseCycleStageLog;

public class CycleStageLog extends BaseCycleStageLog implements TimedModel {
	private static final long serialVersionUID = 1L;

	public CycleStageLog() {
	}

	public CycleStageLog(String id) {
		super(id);
	}

	/**
	 * Both fields are transient. A new log entry starts with last-update stamping enabled and
	 * sync-time stamping disabled.
	 */
	private transient boolean updateLastUpdateTime = true;
	private transient boolean updateSyncTime;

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
