package com.telvelix.model;

import com.telvelix.model.base.BaseMenuCategory;

public class MenuCategory extends BaseMenuCategory {
	private static final long serialVersionUID = 1L;

	public MenuCategory() {
	}

	/**
	 * Constructor for primary key
	 */
	public MenuCategory(java.lang.String id) {
		super(id);
	}

	@Override
	public String toString() {
		return getName();
	}

}
