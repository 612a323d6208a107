package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.ShopTableStatus;

/**
 * DAO of ShopTableStatus; adds only the bulk store of rows downloaded from the cloud.
 */
public class ShopTableStatusDAO extends BaseShopTableStatusDAO {

	public ShopTableStatusDAO() {
	}

	/**
	 * Stores the ShopTableStatus rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateShopTableStatus(List<ShopTableStatus> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
