package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.StoreSession;

/**
 * DAO of StoreSession; adds only the bulk store of rows from the cloud.
 */
public class StoreSessionDAO extends BaseStoreSessionDAO {

	public StoreSessionDAO() {
	}

	/**
	 * Stores the StoreSession rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateStoreSessions(List<StoreSession> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
