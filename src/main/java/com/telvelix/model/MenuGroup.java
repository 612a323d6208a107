package com.telvelix.model;

import com.telvelix.model.base.BaseMenuGroup;

public class MenuGroup extends BaseMenuGroup {
	private static final long serialVersionUID = 1L;

	public MenuGroup() {
	}

	public MenuGroup(java.lang.String id) {
		super(id);
	}
}
