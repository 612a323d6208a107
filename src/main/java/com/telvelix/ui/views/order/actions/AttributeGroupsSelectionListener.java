package com.telvelix.ui.views.order.actions;

import java.util.List;

/**
 * Told the attribute groups (with the attributes ticked in each) chosen in
 * AttributesGroupSelectionDialog, to build an item's variants from them.
 */
public interface AttributeGroupsSelectionListener {
	void itemSelected(List selectedGroups);
}
