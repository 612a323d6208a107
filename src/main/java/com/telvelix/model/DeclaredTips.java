/*
 * A thin subclass of its base class that adds just constructors and a serialization version.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseDeclaredTips;

public class DeclaredTips extends BaseDeclaredTips {
	private static final long serialVersionUID = 1L;

	public DeclaredTips() {
	}

	public DeclaredTips(String id) {
		super(id);
	}
}
