package com.telvelix.model;

import com.telvelix.model.base.BaseShift;

public class Shift extends BaseShift {
	private static final long serialVersionUID = 1L;

	public Shift() {
	}

	/**
	 * Constructor for primary key
	 */
	public Shift(java.lang.String id) {
		super(id);
	}

}
