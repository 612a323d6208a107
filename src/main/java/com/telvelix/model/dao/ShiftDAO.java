package com.telvelix.model.dao;

public class ShiftDAO extends BaseShiftDAO {

	public ShiftDAO() {
	}
}
