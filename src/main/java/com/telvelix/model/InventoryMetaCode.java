package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryMetaCode;

/**
 * A code kept with the inventory's records; the files name it only by its identity.
 */
public class InventoryMetaCode extends BaseInventoryMetaCode {
	private static final long serialVersionUID = 1L;

	public InventoryMetaCode() {
	}

	public InventoryMetaCode(java.lang.String id) {
		// Builds the code with its primary key set through the base class.
		super(id);
	}
}
