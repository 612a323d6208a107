package com.telvelix.model.dao;

/**
 * Adds to BaseCustomerGroupDAO only the typed list save for rows received from the cloud.
 */
public class CustomerGroupDAO extends BaseCustomerGroupDAO {

	public CustomerGroupDAO() {
	}

	/**
	 * Stores the CustomerGroup rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateCustomerGroupList(java.util.List<com.telvelix.model.CustomerGroup> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
