package com.telvelix.model.dao;

public class ShopFloorDAO extends BaseShopFloorDAO {
}
