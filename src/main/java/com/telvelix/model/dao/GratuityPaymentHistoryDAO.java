package com.telvelix.model.dao;

/**
 * Adds only the cloud list store to BaseGratuityPaymentHistoryDAO; the rest is inherited.
 */
public class GratuityPaymentHistoryDAO extends BaseGratuityPaymentHistoryDAO {

	public GratuityPaymentHistoryDAO() {
	}

	/**
	 * Stores the GratuityPaymentHistory rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateGratuityPaymentHistoryList(java.util.List<com.telvelix.model.GratuityPaymentHistory> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
