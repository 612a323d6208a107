/*
 * Adds no queries of its own; everything comes from the base DAO.
 */
package com.telvelix.model.dao;

public class MenuShiftDAO extends BaseMenuShiftDAO {

	public MenuShiftDAO() {
	}
}
