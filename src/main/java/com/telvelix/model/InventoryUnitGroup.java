package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryUnitGroup;

/** Read and written as JSON by its stored fields (the menu item JSON export and import). */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonAutoDetect(fieldVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY, getterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, isGetterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, setterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE)
public class InventoryUnitGroup extends BaseInventoryUnitGroup {
	private static final long serialVersionUID = 1L;

	/**
	 * Jackson creates the group through this constructor and then sets the stored fields directly.
	 */
	public InventoryUnitGroup() {
	}

	/**
	 * Takes the primary key of a group that already exists.
	 */
	public InventoryUnitGroup(String id) {
		super(id);
	}
}
