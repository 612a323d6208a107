/*
 * A manufacturer entity that adds only two constructors to its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseManufacturer;

public class Manufacturer extends BaseManufacturer {
	private static final long serialVersionUID = 1L;

	public Manufacturer() {
	}

	public Manufacturer(String id) {
		super(id);
	}
}
