/*
 * A sales area carrying two TimedModel flags, stamping the last update time on and the sync time
 * off by default, with both getters kept out of XML binding.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseSalesArea;

public class SalesArea extends BaseSalesArea implements TimedModel {
	private static final long serialVersionUID = 1L;

	public SalesArea() {
	}

	public SalesArea(String id) {
		super(id);
	}

	/**
	 * Transient, so Java deserialization does not run these initializers and leaves both flags
	 * false, the last-update flag included.
	 */
	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
