package com.telvelix.model.dao;

public class InventoryVendorItemsDAO extends BaseInventoryVendorItemsDAO {

	public InventoryVendorItemsDAO() {
	}

	/**
	 * Stores the InventoryVendorItems rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateInventoryVendorItems(java.util.List<com.telvelix.model.InventoryVendorItems> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
