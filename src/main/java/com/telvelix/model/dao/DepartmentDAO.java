package com.telvelix.model.dao;

import java.util.List;

import com.telvelix.model.Department;

public class DepartmentDAO extends BaseDepartmentDAO {

	public DepartmentDAO() {
	}

	/**
	 * Stores the Department rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDepartments(List<Department> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
