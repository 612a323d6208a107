package com.telvelix.ui.views.order.actions;

import com.telvelix.model.MenuItem;

/**
 * Told when an item is picked on the order screen's item buttons.
 */
public interface ItemSelectionListener {
	/**
	 * Called with the menu item that was picked.
	 */
	void itemSelected(MenuItem item);
}
