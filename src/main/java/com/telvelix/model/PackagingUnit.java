/*
 * Packaging unit record that shows itself by its name wherever it is turned into text.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePackagingUnit;

public class PackagingUnit extends BasePackagingUnit {
	private static final long serialVersionUID = 1L;

	public PackagingUnit() {
	}

	public PackagingUnit(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return getName();
	}
}
