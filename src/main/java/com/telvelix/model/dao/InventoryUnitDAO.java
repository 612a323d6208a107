package com.telvelix.model.dao;

public class InventoryUnitDAO extends BaseInventoryUnitDAO {

	public InventoryUnitDAO() {
	}

	/**
	 * Stores the InventoryUnit rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateInventoryUnits(java.util.List<com.telvelix.model.InventoryUnit> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
