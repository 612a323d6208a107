package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItem;

public class MenuItem extends BaseMenuItem {
	private static final long serialVersionUID = 1L;

	public MenuItem() {
	}

	public MenuItem(java.lang.String id) {
		super(id);
	}
}
