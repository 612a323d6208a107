package com.telvelix.ui.views.order.actions;

import com.telvelix.model.MenuGroup;

/**
 * Told when a group is picked on the order screen's group buttons.
 */
public interface GroupSelectionListener {
	/**
	 * Called with the group that was picked.
	 */
	void groupSelected(MenuGroup group);
}
