package com.telvelix.model.dao;

/**
 * DAO of ChemoCycle.
 */
public class ChemoCycleDAO extends BaseChemoCycleDAO {

	/**
	 * Empty public constructor; nothing is added to BaseChemoCycleDAO.
	 */
	public ChemoCycleDAO() {
	}
}
