package com.telvelix.model.dao;

public class ModifierGroupDAO extends BaseModifierGroupDAO {

	public ModifierGroupDAO() {
	}
}
