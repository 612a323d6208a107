package com.telvelix.model.dao;

/**
 * ReportGroup access; the cloud download rows pass straight to saveOrUpdateList.
 */
public class ReportGroupDAO extends BaseReportGroupDAO {

	public ReportGroupDAO() {
	}

	/**
	 * Stores the ReportGroup rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateReportGroup(java.util.List<com.telvelix.model.ReportGroup> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
