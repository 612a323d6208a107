package com.telvelix.model.dao;

/**
 * DAO of ShopTableType; adds only the bulk store of downloaded cloud rows.
 */
public class ShopTableTypeDAO extends BaseShopTableTypeDAO {

	public ShopTableTypeDAO() {
	}

	/**
	 * Stores the ShopTableType rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateShopTableType(java.util.List<com.telvelix.model.ShopTableType> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
