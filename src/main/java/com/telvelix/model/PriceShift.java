/*
 * A price shift that is shown by its name wherever it is turned into text. A null name makes
 * toString return null.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePriceShift;

public class PriceShift extends BasePriceShift {
	private static final long serialVersionUID = 1L;

	public PriceShift() {
	}

	/**
	 * Constructor for primary key
	 */
	public PriceShift(java.lang.String id) {
		super(id);
	}


	@Override
	public String toString() {
		return getName();
	}
}
