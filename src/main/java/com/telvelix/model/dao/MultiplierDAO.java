package com.telvelix.model.dao;

public class MultiplierDAO extends BaseMultiplierDAO {

	public MultiplierDAO() {
	}
}
