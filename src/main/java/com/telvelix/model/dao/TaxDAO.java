package com.telvelix.model.dao;

public class TaxDAO extends BaseTaxDAO {

	public TaxDAO() {
	}
}
