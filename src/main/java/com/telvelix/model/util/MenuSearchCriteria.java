package com.telvelix.model.util;

import com.telvelix.model.MenuCategory;

/**
 * What a menu item search asks for: a name or barcode text and, optionally, a category.
 */
public class MenuSearchCriteria {
	private String itemNameOrBarcode;
	private MenuCategory menuCategory;

	public String getItemNameOrBarcode() {
		return itemNameOrBarcode;
	}

	public void setItemNameOrBarcode(String itemNameOrBarcode) {
		this.itemNameOrBarcode = itemNameOrBarcode;
	}

	public MenuCategory getMenuCategory() {
		return menuCategory;
	}

	public void setMenuCategory(MenuCategory menuCategory) {
		this.menuCategory = menuCategory;
	}
}
