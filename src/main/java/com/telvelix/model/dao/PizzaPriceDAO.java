package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.PizzaPrice;

public class PizzaPriceDAO extends BasePizzaPriceDAO {

	public PizzaPriceDAO() {
	}

	/**
	 * Stores the PizzaPrice rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdatePizzaPriceList(List<PizzaPrice> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
