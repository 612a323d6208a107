package com.telvelix.model.dao;

public class MultiplierDAO extends BaseMultiplierDAO {

	public MultiplierDAO() {
	}

	/**
	 * Stores the Multiplier rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateMultiplierList(java.util.List<com.telvelix.model.Multiplier> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
