/*
 * Store rating model with the TimedModel flag pair. Unlike its sibling models it has no JAXB root
 * annotation. On each new instance the last-update flag starts true and the sync flag false.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseStoreRating;

public class StoreRating extends BaseStoreRating implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public StoreRating () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public StoreRating (java.lang.String id) {
		super(id);
	}

	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		updateSyncTime = shouldUpdateSyncTime;
	}

	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		updateLastUpdateTime = shouldUpdateUpdateTime;
	}

}
