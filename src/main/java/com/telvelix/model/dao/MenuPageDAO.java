package com.telvelix.model.dao;

public class MenuPageDAO extends BaseMenuPageDAO {

	public MenuPageDAO() {
	}
}
