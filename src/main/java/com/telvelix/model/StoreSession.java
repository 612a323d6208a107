/*
 * A store session that, besides its base fields, holds the two TimedModel flags: stamping the last
 * update time starts on and stamping the sync time starts off, and both getters are kept out of
 * XML binding.
 */
package com.telvelix.model;

import javax.xml.bind.annotation.XmlTransient;

import com.telvelix.model.base.BaseStoreSession;

/**
 * A business session of the store, from opening to close; sessions are sent to the cloud.
 */
public class StoreSession extends BaseStoreSession implements TimedModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Not transient, so Java serialization carries these flags with the session.
	 */
	private boolean updateSyncTime;
	private boolean updateLastUpdateTime = true;

	public StoreSession() {
	}

	public StoreSession(String id) {
		super(id);
	}

	@Override
	@XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
