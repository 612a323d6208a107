package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemModifierSpec;

public class MenuItemModifierSpec extends BaseMenuItemModifierSpec {
	private static final long serialVersionUID = 1L;

	public MenuItemModifierSpec() {
	}

	public MenuItemModifierSpec(String id) {
		super(id);
	}
}
