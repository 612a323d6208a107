/*
 * A nurse's visit to a patient that stores only the two ids and looks the nurse and patient up
 * through DataProvider on every call, with no caching; it also holds the TimedModel flags per
 * instance.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseNurseVisit;

public class NurseVisit extends BaseNurseVisit implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the flags of the menu model classes, these are not transient, so they are serialized
	 * with the visit.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public NurseVisit() {
	}

	public User getNurse() {
		return com.telvelix.model.util.DataProvider.get().getUserById(getNurseId());
	}

	public Patient getPatient() {
		return com.telvelix.model.util.DataProvider.get().getObjectOf(Patient.class, getPatientId());
	}

	public NurseVisit(String id) {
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
