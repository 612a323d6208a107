package com.telvelix.model.dao;

public class DiscountDAO extends BaseDiscountDAO {

	public DiscountDAO() {
	}
}
