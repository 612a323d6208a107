package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.CronJob;

public class CronJobDAO extends BaseCronJobDAO {

	public CronJobDAO() {
	}

	/**
	 * Stores the CronJob rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateCronJob(List<CronJob> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
