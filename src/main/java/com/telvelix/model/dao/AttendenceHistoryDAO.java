package com.telvelix.model.dao;

public class AttendenceHistoryDAO extends BaseAttendenceHistoryDAO {

	public AttendenceHistoryDAO() {
	}

	/**
	 * Stores the AttendenceHistory rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateAttendenceHistoryList(java.util.List<com.telvelix.model.AttendenceHistory> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
