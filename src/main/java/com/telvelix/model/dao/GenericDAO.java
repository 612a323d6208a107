package com.telvelix.model.dao;

/**
 * DAO for work that spans several model classes; it has no class of its own.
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
		return null;
	}
}
