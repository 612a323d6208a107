/*
 * A shift entity with nothing beyond its base class but its two constructors.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseMiscShift;

public class MiscShift extends BaseMiscShift {
	private static final long serialVersionUID = 1L;

	public MiscShift() {
	}

	/**
	 * Constructor for primary key
	 */
	public MiscShift(java.lang.String id) {
		super(id);
	}

}
