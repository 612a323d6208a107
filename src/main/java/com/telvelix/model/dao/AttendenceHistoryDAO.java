package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.AttendenceHistory;

public class AttendenceHistoryDAO extends BaseAttendenceHistoryDAO {

	public AttendenceHistoryDAO() {
	}

	/**
	 * Stores the AttendenceHistory rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateAttendenceHistoryList(List<AttendenceHistory> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
