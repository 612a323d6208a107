/*
 * Adds the TimedModel flags to the stored register, with updateLastUpdateTime true and
 * updateSyncTime false on each new instance, and shows the register by its name.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseCashRegister;

/**
 * A named cash register (drawer) a cash drawer session is opened on.
 */
public class CashRegister extends BaseCashRegister implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public CashRegister() {
	}

	/**
	 * Constructor for primary key
	 */
	public CashRegister(java.lang.String id) {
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

	@Override
	public String toString() {
		// Text shown through toString is the bare name, so a register with no name yields null
		// here.
		return getName();
	}
}
