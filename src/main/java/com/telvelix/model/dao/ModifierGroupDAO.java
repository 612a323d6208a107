package com.telvelix.model.dao;

public class ModifierGroupDAO extends BaseModifierGroupDAO {

	public ModifierGroupDAO() {
	}

	/**
	 * Stores the ModifierGroup rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateModifierGroups(java.util.List<com.telvelix.model.ModifierGroup> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
