package com.telvelix.model.dao;

public class MenuCategoryDAO extends BaseMenuCategoryDAO {

	public MenuCategoryDAO() {
	}
}
