/*
 * Only declares an empty public constructor; all behaviour is inherited from
 * BaseInventoryDepartmentDAO.
 */
package com.telvelix.model.dao;

public class InventoryDepartmentDAO extends BaseInventoryDepartmentDAO {

	public InventoryDepartmentDAO() {
	}
}
