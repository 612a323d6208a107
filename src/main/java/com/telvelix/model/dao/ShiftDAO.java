package com.telvelix.model.dao;

public class ShiftDAO extends BaseShiftDAO {

	public ShiftDAO() {
	}

	/**
	 * Stores the Shift rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateShifts(java.util.List<com.telvelix.model.Shift> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
