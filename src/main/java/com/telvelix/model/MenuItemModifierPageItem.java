package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemModifierPageItem;

public class MenuItemModifierPageItem extends BaseMenuItemModifierPageItem {
	private static final long serialVersionUID = 1L;

	public MenuItemModifierPageItem() {
	}

	public MenuItemModifierPageItem(String id) {
		super(id);
	}

	/** The modifier this button of the page stands for, or null. */
	public MenuModifier getMenuModifier() {
		return getMenuModifierId() == null ? null : com.telvelix.model.dao.MenuModifierDAO.getInstance().get(getMenuModifierId());
	}
}
