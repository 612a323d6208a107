package com.telvelix.model;

import com.telvelix.model.base.BaseSymptom;

/**
 * A symptom a patient can be booked with; its name is shown in lists.
 */
public class Symptom extends BaseSymptom implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public Symptom() {
	}

	public Symptom(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return getName();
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
