package com.telvelix.model.dao;

public class MenuModifierDAO extends BaseMenuModifierDAO {

	public MenuModifierDAO() {
	}
}
