package com.telvelix.model.dao;

public class InventoryVendorDAO extends BaseInventoryVendorDAO {
}
