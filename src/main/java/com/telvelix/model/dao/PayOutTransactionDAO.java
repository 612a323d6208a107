package com.telvelix.model.dao;

public class PayOutTransactionDAO extends BasePayOutTransactionDAO {

	public PayOutTransactionDAO() {
	}
}
