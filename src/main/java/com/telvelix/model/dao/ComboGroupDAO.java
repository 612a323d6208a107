/*
 * Adds only an empty public constructor; its behavior comes from BaseComboGroupDAO.
 */
package com.telvelix.model.dao;

public class ComboGroupDAO extends BaseComboGroupDAO {

	public ComboGroupDAO() {
	}
}
