package com.telvelix.model;

import com.telvelix.model.base.BaseBed;

public class Bed extends BaseBed {
	private static final long serialVersionUID = 1L;

	public Bed() {
	}

	public Bed(String id) {
		super(id);
	}
}
