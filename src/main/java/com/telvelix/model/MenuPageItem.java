package com.telvelix.model;

import com.telvelix.model.base.BaseMenuPageItem;

public class MenuPageItem extends BaseMenuPageItem {
	private static final long serialVersionUID = 1L;

	public MenuPageItem() {
	}

	public MenuPageItem(String id) {
		super(id);
	}

	public MenuPageItem(Integer col, Integer row, MenuItem menuItem, MenuPage menuPage) {
		setCol(col);
		setRow(row);
		setMenuItem(menuItem);
		setMenuPage(menuPage);
	}

	public String getMenuItemId() {
		return getMenuItem() == null ? null : getMenuItem().getId();
	}
}
