package com.telvelix.model.dao;

public class InventoryVendorDAO extends BaseInventoryVendorDAO {

	/**
	 * Stores the InventoryVendor rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateInventoryVendors(java.util.List<com.telvelix.model.InventoryVendor> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
