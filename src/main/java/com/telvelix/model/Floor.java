/*
 * Adds only a no-argument and an id constructor to its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseFloor;

public class Floor extends BaseFloor {
	private static final long serialVersionUID = 1L;

	public Floor() {
	}

	public Floor(String id) {
		super(id);
	}
}
