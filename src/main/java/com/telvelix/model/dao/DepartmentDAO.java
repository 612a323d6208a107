package com.telvelix.model.dao;

/**
 * Adds only the cloud list store to BaseDepartmentDAO.
 */
public class DepartmentDAO extends BaseDepartmentDAO {

	/**
	 * Stores the Department rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDepartments(java.util.List<com.telvelix.model.Department> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
