package com.telvelix.model;

import java.util.Date;

/**
 * A stored object that carries its last-update and last-sync times; the DAOs stamp them on save.
 */
public interface TimedModel {

	/**
	 * These flags tell a save whether to stamp the sync time and the last-update time.
	 */
	boolean isUpdateSyncTime();

	void setUpdateSyncTime(boolean shouldUpdateSyncTime);

	boolean isUpdateLastUpdateTime();

	void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime);

	Date getLastUpdateTime();

	void setLastUpdateTime(Date lastUpdateTime);

	Date getLastSyncTime();

	void setLastSyncTime(Date lastSyncTime);
}
