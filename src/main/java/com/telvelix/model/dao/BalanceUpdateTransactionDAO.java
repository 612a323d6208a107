package com.telvelix.model.dao;

public class BalanceUpdateTransactionDAO extends BaseBalanceUpdateTransactionDAO {

	/**
	 * Stores the BalanceUpdateTransaction rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateBalanceUpdateTransactions(java.util.List<com.telvelix.model.BalanceUpdateTransaction> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
