package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.CustomerGroup;

public class CustomerGroupDAO extends BaseCustomerGroupDAO {

	public CustomerGroupDAO() {
	}

	/**
	 * Stores the CustomerGroup rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateCustomerGroupList(List<CustomerGroup> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
