package com.telvelix.model.dao;

public class GratuityPaymentHistoryDAO extends BaseGratuityPaymentHistoryDAO {

	public GratuityPaymentHistoryDAO() {
	}
}
