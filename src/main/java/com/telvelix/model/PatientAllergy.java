/*
 * Patient allergy record that adds the TimedModel flags to its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePatientAllergy;

public class PatientAllergy extends BasePatientAllergy implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * The last-update time flag starts true and the sync time flag false; only the setters below
	 * change them.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public PatientAllergy() {
	}

	/**
	 * Another name for getName, for callers that ask for the allergy name.
	 */
	public String getAllergyName() {
		return getName();
	}

	public PatientAllergy(String id) {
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
