package com.telvelix.model.dao;

public class InventoryUnitGroupDAO extends BaseInventoryUnitGroupDAO {

	public InventoryUnitGroupDAO() {
	}

	/**
	 * Stores the InventoryUnitGroup rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateInventoryUnitGroups(java.util.List<com.telvelix.model.InventoryUnitGroup> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		// Both flags pass through unchanged; this class adds nothing else to its base DAO.
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
