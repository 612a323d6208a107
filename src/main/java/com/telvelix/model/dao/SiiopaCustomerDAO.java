/*
 * Declares only an empty constructor; all behaviour comes from BaseSiiopaCustomerDAO.
 */
package com.telvelix.model.dao;

public class SiiopaCustomerDAO extends BaseSiiopaCustomerDAO {

	public SiiopaCustomerDAO() {
	}
}
