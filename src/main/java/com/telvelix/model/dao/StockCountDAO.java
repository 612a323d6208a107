package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.StockCount;

public class StockCountDAO extends BaseStockCountDAO {

	public StockCountDAO() {
	}

	/**
	 * Stores the StockCount rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateStockCounts(List<StockCount> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
