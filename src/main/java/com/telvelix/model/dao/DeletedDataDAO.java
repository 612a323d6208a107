package com.telvelix.model.dao;

/**
 * Adds only the cloud list store to BaseDeletedDataDAO.
 */
public class DeletedDataDAO extends BaseDeletedDataDAO {

	public DeletedDataDAO() {
	}

	/**
	 * Stores the DeletedData rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDeletedDataList(java.util.List<com.telvelix.model.DeletedData> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
