package com.telvelix.model.dao;

public class CashDropTransactionDAO extends BaseCashDropTransactionDAO {

	public CashDropTransactionDAO() {
	}
}
