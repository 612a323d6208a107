package com.telvelix.model.dao;

/**
 * Adds only the cloud list store to BaseGratuityDAO.
 */
public class GratuityDAO extends BaseGratuityDAO {

	/**
	 * Stores the Gratuity rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateGratuityList(java.util.List<com.telvelix.model.Gratuity> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
