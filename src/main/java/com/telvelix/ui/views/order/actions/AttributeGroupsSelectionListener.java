package com.telvelix.ui.views.order.actions;

import java.util.List;

/**
 * Told which attribute groups were picked (the variant explorer builds an item's variants from
 * them).
 */
public interface AttributeGroupsSelectionListener {

	/**
	 * The list is untyped, so a listener casts its entries itself.
	 */
	void itemSelected(List selectedGroups);
}
