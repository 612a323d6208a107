/*
 * Describes each purchasable subscription add-on by a fixed id, a display label, a one-line
 * description and an icon name, all set when the constant is created. The getters only read these
 * values and nothing changes them afterwards, so each constant carries the same four strings for
 * the life of the program.
 */
package com.pelbeno.siiopa.common.model;

public enum SubscriptionProduct {
	MultiTerminal("siiopa_multi_terminal", "Multi terminal", "Use more than one terminal.", "DATABASE"),
	EmployeeManagement("siiopa_emp_management", "Employee Management", "Use more than one employee, manage permissions, track sales by employee etc.", "ADDRESS_CARD"),
	AnvanceInventory("siiopa_inv_management", "Advance Inventory", "View and manage stock, create purchase orders etc.", "CUBES");

	private String id;
	private String label;
	private String description;
	private String iconName;

	/**
	 * Argument order must match the constant declarations above: id, label, description, then icon
	 * name.
	 */
	private SubscriptionProduct(String id, String label, String description, String iconName) {
		this.id = id;
		this.label = label;
		this.description = description;
		this.iconName = iconName;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getIconName() {
		return iconName;
	}
}
