/*
 * Adds only an empty constructor; all data access comes from BaseMenuDiscountRelationDAO.
 */
package com.telvelix.model.dao;

public class MenuDiscountRelationDAO extends BaseMenuDiscountRelationDAO {

	public MenuDiscountRelationDAO() {
	}
}
