/*
 * A chemotherapy cycle record carrying the TimedModel flags, which start as updateLastUpdateTime
 * true and updateSyncTime false on every new instance.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseChemoCycle;

/**
 * One cycle of a chemotherapy plan; its status is stored by ChemoCycleStatus name.
 */
public class ChemoCycle extends BaseChemoCycle implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public ChemoCycle() {
	}

	/**
	 * Constructor for primary key
	 */
	public ChemoCycle(java.lang.String id) {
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

	public com.pelbeno.medlogics.chemo.ChemoCycleStatus getChemoCycleStatus() {
		// Parses the stored status text with ChemoCycleStatus.fromString on each call; this class
		// has no enum setter, so changing the status means writing that text.
		return com.pelbeno.medlogics.chemo.ChemoCycleStatus.fromString(getStatus());
	}
}
