package com.telvelix.model.dao;

/**
 * A DAO bound to no one class: gives callers a session on the program's database.
 */
public class GenericDAO extends _RootDAO {
	private static GenericDAO instance;

	public static GenericDAO getInstance() {
		if (instance == null) {
			instance = new GenericDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Object.class;
	}
}
