/*
 * Instantiable DAO with an empty body; BaseCOAAccountTypeGroupDAO supplies every method.
 */
package com.telvelix.model.dao;

public class COAAccountTypeGroupDAO extends BaseCOAAccountTypeGroupDAO {
	
	
}
