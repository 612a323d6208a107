package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.PizzaCrust;

/**
 * Adds only the bulk store of rows received from the cloud to the base DAO.
 */
public class PizzaCrustDAO extends BasePizzaCrustDAO {

	public PizzaCrustDAO() {
	}

	/**
	 * Stores the PizzaCrust rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdatePizzaCrustList(List<PizzaCrust> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
