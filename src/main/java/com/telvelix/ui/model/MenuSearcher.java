package com.telvelix.ui.model;

import com.telvelix.model.util.MenuSearchCriteria;

/**
 * Answers the searches of a menu item selection view in place of its own: fills the view's table
 * model with the page of items that match.
 */
public interface MenuSearcher {

	/**
	 * Results go into tableModel; nothing is returned.
	 */
	void search(MenuItemSelectionView.MenuItemTableModel tableModel, MenuSearchCriteria criteria);
}
