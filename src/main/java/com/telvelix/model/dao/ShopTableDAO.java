package com.telvelix.model.dao;

public class ShopTableDAO extends BaseShopTableDAO {
}
