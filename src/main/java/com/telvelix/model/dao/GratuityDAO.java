package com.telvelix.model.dao;

public class GratuityDAO extends BaseGratuityDAO {
}
