/*
 * Concrete subclass adding nothing; all behavior comes from BaseCOAAccountTypeDAO.
 */
package com.telvelix.model.dao;

public class COAAccountTypeDAO extends BaseCOAAccountTypeDAO {
	
	
}
