package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemModifierPageItem;

public class MenuItemModifierPageItem extends BaseMenuItemModifierPageItem {
	private static final long serialVersionUID = 1L;

	public MenuItemModifierPageItem() {
	}

	public MenuItemModifierPageItem(String id) {
		super(id);
	}
}
