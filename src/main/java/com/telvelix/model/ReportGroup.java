package com.telvelix.model;

import com.telvelix.model.base.BaseReportGroup;

public class ReportGroup extends BaseReportGroup {
	private static final long serialVersionUID = 1L;

	public ReportGroup() {
	}

	public ReportGroup(String id) {
		super(id);
	}
}
