package com.telvelix.model.dao;

public class InventoryUnitDAO extends BaseInventoryUnitDAO {

	public InventoryUnitDAO() {
	}
}
