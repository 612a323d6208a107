/*
 * Adds only an empty public constructor; its behavior comes from BaseComboItemDAO.
 */
package com.telvelix.model.dao;

public class ComboItemDAO extends BaseComboItemDAO {

	public ComboItemDAO() {
	}
}
