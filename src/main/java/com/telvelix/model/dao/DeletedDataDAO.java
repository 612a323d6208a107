package com.telvelix.model.dao;

public class DeletedDataDAO extends BaseDeletedDataDAO {

	public DeletedDataDAO() {
	}
}
