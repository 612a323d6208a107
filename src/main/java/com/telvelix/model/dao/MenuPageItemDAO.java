package com.telvelix.model.dao;

public class MenuPageItemDAO extends BaseMenuPageItemDAO {

	public MenuPageItemDAO() {
	}
}
