package com.telvelix.model.dao;

/**
 * Adds to BaseCustomPaymentDAO only the typed list save for rows received from the cloud.
 */
public class CustomPaymentDAO extends BaseCustomPaymentDAO {

	/**
	 * Stores the CustomPayment rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateCustomPaymentList(java.util.List<com.telvelix.model.CustomPayment> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
