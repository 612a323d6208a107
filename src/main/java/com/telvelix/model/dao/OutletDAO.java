package com.telvelix.model.dao;

public class OutletDAO extends BaseOutletDAO {
}
