package com.telvelix.model.dao;

public class MultiplierDAO extends BaseMultiplierDAO {

	public MultiplierDAO() {
	}

	/**
	 * Stores the Multiplier rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateMultiplierList(java.util.List<com.telvelix.model.Multiplier> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Makes sure the regular multiplier (id "Regular", 100 percent of the price), which a modifier's
	 * own price stands for, is stored.
	 */
	public void checkRegularMultiplier() {
		// Created only when missing, so an existing Regular row and its rate are never
		// overwritten.
		if (get(com.telvelix.model.Multiplier.REGULAR) == null) {
			com.telvelix.model.Multiplier regular = new com.telvelix.model.Multiplier(com.telvelix.model.Multiplier.REGULAR);
			regular.setRate(100.0);
			save(regular);
		}
	}
}
