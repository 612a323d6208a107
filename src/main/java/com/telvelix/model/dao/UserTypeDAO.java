package com.telvelix.model.dao;

public class UserTypeDAO extends BaseUserTypeDAO {

	public UserTypeDAO() {
	}
}
