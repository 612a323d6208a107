package com.telvelix.model;

import com.telvelix.model.base.BaseChemotherapy;

/**
 * A patient's chemotherapy plan; its status comes from its cycles (ChemotherapyStatusCalculator).
 */
public class Chemotherapy extends BaseChemotherapy implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public Chemotherapy() {
	}

	/**
	 * Constructor for primary key
	 */
	public Chemotherapy(java.lang.String id) {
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
