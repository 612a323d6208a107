/*
 * Carries the options of one menu item search as a mutable bean. Each field has a plain getter and
 * setter, and no value is checked, so a setter stores null or blank text exactly as given.
 */
package com.telvelix.model.util;

import com.telvelix.model.MenuCategory;

/**
 * What a menu item search asks for: a name or barcode text and, optionally, a category or group;
 * whether variants, items that have variants, combo items and pizza items are listed; an item left
 * out.
 */
public class MenuSearchCriteria {
	/**
	 * The text, category, group and excluded id all start null until a setter is called. The
	 * excluded item is held by its id string, not by an item object.
	 */
	private String itemNameOrBarcode;
	private MenuCategory menuCategory;
	private com.telvelix.model.MenuGroup menuGroup;
	/**
	 * The three inclusion flags start true and hidePizzaItem starts false. A new instance
	 * therefore keeps variants, variant parents, combo items and pizza items in the search until a
	 * setter changes them.
	 */
	private boolean showVariant = true;
	private boolean includeVariantParent = true;
	private boolean includeComboItem = true;
	private boolean hidePizzaItem;
	private String excludedItemId;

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

	public com.telvelix.model.MenuGroup getMenuGroup() {
		return menuGroup;
	}

	public void setMenuGroup(com.telvelix.model.MenuGroup menuGroup) {
		this.menuGroup = menuGroup;
	}

	public boolean isShowVariant() {
		return showVariant;
	}

	public void setShowVariant(boolean showVariant) {
		this.showVariant = showVariant;
	}

	public boolean isIncludeVariantParent() {
		return includeVariantParent;
	}

	public void setIncludeVariantParent(boolean includeVariantParent) {
		this.includeVariantParent = includeVariantParent;
	}

	public boolean isIncludeComboItem() {
		return includeComboItem;
	}

	public void setIncludeComboItem(boolean includeComboItem) {
		this.includeComboItem = includeComboItem;
	}

	public boolean isHidePizzaItem() {
		return hidePizzaItem;
	}

	public void setHidePizzaItem(boolean hidePizzaItem) {
		this.hidePizzaItem = hidePizzaItem;
	}

	public String getExcludedItemId() {
		return excludedItemId;
	}

	public void setExcludedItemId(String excludedItemId) {
		this.excludedItemId = excludedItemId;
	}
}
