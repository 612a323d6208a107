package com.telvelix.model.dao;

public class AttendenceHistoryDAO extends BaseAttendenceHistoryDAO {

	public AttendenceHistoryDAO() {
	}
}
