/*
 * Declares only serialVersionUID, so it has just the implicit no-argument constructor.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryDepartment;

public class InventoryDepartment extends BaseInventoryDepartment {
	private static final long serialVersionUID = 1L;
}
