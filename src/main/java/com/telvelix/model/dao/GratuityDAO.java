package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.Gratuity;

public class GratuityDAO extends BaseGratuityDAO {

	public GratuityDAO() {
	}

	/**
	 * Stores the Gratuity rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateGratuityList(List<Gratuity> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
