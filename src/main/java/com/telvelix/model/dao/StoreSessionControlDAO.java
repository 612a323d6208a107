package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.StoreSessionControl;

/**
 * DAO of StoreSessionControl; adds only the bulk store of rows from the cloud.
 */
public class StoreSessionControlDAO extends BaseStoreSessionControlDAO {

	public StoreSessionControlDAO() {
	}

	/**
	 * Stores the StoreSessionControl rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateStoreSessionControl(List<StoreSessionControl> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
