package com.telvelix.model.dao;

public class VoidReasonDAO extends BaseVoidReasonDAO {

	public VoidReasonDAO() {
	}
}
