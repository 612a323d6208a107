/*
 * Adds only an empty public constructor; its behavior comes from BaseCardTransactionDAO.
 */
package com.telvelix.model.dao;

public class CardTransactionDAO extends BaseCardTransactionDAO {

	public CardTransactionDAO() {
	}
}
