package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemSize;

public class MenuItemSize extends BaseMenuItemSize {
	private static final long serialVersionUID = 1L;

	public MenuItemSize() {
	}

	public MenuItemSize(String id) {
		super(id);
	}
}
