/*
 * Adds only an empty public constructor; its behavior comes from BaseCashBreakdownDAO.
 */
package com.telvelix.model.dao;

public class CashBreakdownDAO extends BaseCashBreakdownDAO {

	public CashBreakdownDAO() {
	}
}
