package com.telvelix.model.dao;

public class BloodInventoryDAO extends BaseBloodInventoryDAO {
}
