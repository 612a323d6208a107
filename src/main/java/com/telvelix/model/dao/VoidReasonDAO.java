package com.telvelix.model.dao;

/**
 * Queries on void reasons, plus storing the rows received from the cloud.
 */
public class VoidReasonDAO extends BaseVoidReasonDAO {

	public VoidReasonDAO() {
	}

	/**
	 * Stores the VoidReason rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateVoidReason(java.util.List<com.telvelix.model.VoidReason> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
