package com.telvelix.model;

import com.telvelix.model.base.BaseOutlet;

public class Outlet extends BaseOutlet {
	private static final long serialVersionUID = 1L;

	public Outlet() {
	}

	public Outlet(String id) {
		super(id);
	}
}
