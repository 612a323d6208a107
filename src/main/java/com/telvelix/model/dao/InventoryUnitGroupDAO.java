package com.telvelix.model.dao;

public class InventoryUnitGroupDAO extends BaseInventoryUnitGroupDAO {

	public InventoryUnitGroupDAO() {
	}
}
