package com.telvelix.model.dao;

public class ShopFloorDAO extends BaseShopFloorDAO {

	/**
	 * Stores the ShopFloor rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateShopFloors(java.util.List<com.telvelix.model.ShopFloor> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
