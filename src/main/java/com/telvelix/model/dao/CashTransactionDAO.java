/*
 * Adds only an empty public constructor; its behavior comes from BaseCashTransactionDAO.
 */
package com.telvelix.model.dao;

public class CashTransactionDAO extends BaseCashTransactionDAO {

	public CashTransactionDAO() {
	}
}
