package com.telvelix.model.dao;

public class DepartmentDAO extends BaseDepartmentDAO {
}
