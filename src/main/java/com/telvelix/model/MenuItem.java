package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItem;

public class MenuItem extends BaseMenuItem {
	private static final long serialVersionUID = 1L;

	public MenuItem() {
	}

	/**
	 * The name shown for the item on screens and printouts.
	 */
	public String getDisplayName() {
		return getName();
	}

	public MenuItem(java.lang.String id) {
		super(id);
	}
}
