package com.telvelix.model.dao;

public class ShopTableTypeDAO extends BaseShopTableTypeDAO {

	public ShopTableTypeDAO() {
	}
}
