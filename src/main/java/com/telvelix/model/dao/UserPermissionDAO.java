/*
 * Only an empty constructor is added, so all data access comes from BaseUserPermissionDAO.
 */
package com.telvelix.model.dao;

public class UserPermissionDAO extends BaseUserPermissionDAO {

	public UserPermissionDAO() {
	}
}
