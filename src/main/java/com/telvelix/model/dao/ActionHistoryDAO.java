package com.telvelix.model.dao;

public class ActionHistoryDAO extends BaseActionHistoryDAO {

	public ActionHistoryDAO() {
	}
}
