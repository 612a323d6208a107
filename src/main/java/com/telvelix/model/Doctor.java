package com.telvelix.model;

import com.telvelix.model.base.BaseDoctor;

public class Doctor extends BaseDoctor {
	private static final long serialVersionUID = 1L;

	public Doctor() {
	}

	public Doctor(String id) {
		super(id);
	}
}
