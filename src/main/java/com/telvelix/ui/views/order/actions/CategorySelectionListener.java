package com.telvelix.ui.views.order.actions;

import com.telvelix.model.MenuCategory;

/**
 * Told when a category is picked on the order screen's category buttons.
 */
public interface CategorySelectionListener {
	/**
	 * Called with the category that was picked.
	 */
	void categorySelected(MenuCategory category);
}
