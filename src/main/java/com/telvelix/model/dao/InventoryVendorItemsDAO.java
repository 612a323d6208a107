package com.telvelix.model.dao;

public class InventoryVendorItemsDAO extends BaseInventoryVendorItemsDAO {

	public InventoryVendorItemsDAO() {
	}
}
