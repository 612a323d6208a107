package com.telvelix.model.dao;

public class DiscountDAO extends BaseDiscountDAO {

	public DiscountDAO() {
	}

	/**
	 * Stores the Discount rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDiscountList(java.util.List<com.telvelix.model.Discount> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
