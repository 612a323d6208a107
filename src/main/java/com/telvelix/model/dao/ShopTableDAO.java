package com.telvelix.model.dao;

public class ShopTableDAO extends BaseShopTableDAO {

	/**
	 * Stores the ShopTable rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateShoptables(java.util.List<com.telvelix.model.ShopTable> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
