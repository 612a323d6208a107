package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemModifierPage;

public class MenuItemModifierPage extends BaseMenuItemModifierPage {
	private static final long serialVersionUID = 1L;

	public MenuItemModifierPage() {
	}

	public MenuItemModifierPage(String id) {
		super(id);
	}
}
