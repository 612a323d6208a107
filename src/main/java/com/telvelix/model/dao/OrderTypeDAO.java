package com.telvelix.model.dao;

public class OrderTypeDAO extends BaseOrderTypeDAO {
}
