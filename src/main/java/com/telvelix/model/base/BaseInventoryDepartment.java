package com.telvelix.model.base;

import java.io.Serializable;
import java.util.List;

import com.telvelix.model.InventoryLocation;

/**
 * This is an object that contains data related to the INVENTORY_DEPARTMENT table: a department
 * and the inventory locations it uses.
 */
public abstract class BaseInventoryDepartment implements Serializable {

	public static String REF = "InventoryDepartment"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$

	/**
	 * No equals or hashCode override, so departments compare by identity.
	 */
	private String id;
	private String name;
	private List<InventoryLocation> locations;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<InventoryLocation> getLocations() {
		return locations;
	}

	/**
	 * The list is stored as passed, not copied, so later changes by the caller show through
	 * getLocations. It may be null.
	 */
	public void setLocations(List<InventoryLocation> locations) {
		this.locations = locations;
	}
}
