package com.telvelix.model;

import com.telvelix.model.base.BaseDepartment;

public class Department extends BaseDepartment {
	private static final long serialVersionUID = 1L;

	public Department() {
	}

	public Department(String id) {
		super(id);
	}
}
