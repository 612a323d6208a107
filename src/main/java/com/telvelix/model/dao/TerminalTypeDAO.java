package com.telvelix.model.dao;

/**
 * DAO of TerminalType; adds only the bulk store of cloud rows.
 */
public class TerminalTypeDAO extends BaseTerminalTypeDAO {

	/**
	 * Stores the TerminalType rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateTerminalTypes(java.util.List<com.telvelix.model.TerminalType> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
