/*
 * Only declares an empty public constructor; all behaviour is inherited from
 * BaseFinancialAccountDAO.
 */
package com.telvelix.model.dao;

public class FinancialAccountDAO extends BaseFinancialAccountDAO {

	public FinancialAccountDAO() {
	}
}
