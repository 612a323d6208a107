package com.telvelix.model.dao;

/**
 * Queries on user types, plus storing the rows received from the cloud.
 */
public class UserTypeDAO extends BaseUserTypeDAO {

	public UserTypeDAO() {
	}

	/**
	 * Stores the UserType rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateUserTypes(java.util.List<com.telvelix.model.UserType> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
