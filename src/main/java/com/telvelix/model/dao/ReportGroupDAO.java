package com.telvelix.model.dao;

public class ReportGroupDAO extends BaseReportGroupDAO {

	public ReportGroupDAO() {
	}
}
