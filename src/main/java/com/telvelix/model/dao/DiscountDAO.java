package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.Discount;

public class DiscountDAO extends BaseDiscountDAO {

	public DiscountDAO() {
	}

	/**
	 * Stores the Discount rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDiscountList(List<Discount> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
