package com.telvelix.model.dao;

public class CustomerGroupDAO extends BaseCustomerGroupDAO {

	public CustomerGroupDAO() {
	}
}
