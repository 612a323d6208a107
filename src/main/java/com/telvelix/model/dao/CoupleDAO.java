/*
 * Adds only an empty public constructor; its behavior comes from BaseCoupleDAO.
 */
package com.telvelix.model.dao;

public class CoupleDAO extends BaseCoupleDAO {

	public CoupleDAO() {
	}
}
