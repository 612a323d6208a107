package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryVendorItems;

public class InventoryVendorItems extends BaseInventoryVendorItems {
	private static final long serialVersionUID = 1L;

	public InventoryVendorItems() {
	}

	public InventoryVendorItems(String id) {
		super(id);
	}

	/** The vendor's name, as the item's vendor list shows it. */
	@Override
	public String toString() {
		// A row with no vendor shows as blank instead of failing.
		return getVendor() == null ? "" : getVendor().getName(); //$NON-NLS-1$
	}
}
