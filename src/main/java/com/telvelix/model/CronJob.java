package com.telvelix.model;

import com.telvelix.model.base.BaseCronJob;

public class CronJob extends BaseCronJob {
	private static final long serialVersionUID = 1L;

	public CronJob() {
	}

	public CronJob(String id) {
		super(id);
	}
}
