package com.telvelix.model;

import com.telvelix.model.base.BaseSpecimen;

/**
 * A kind of lab sample (blood, urine...) a test is made on.
 */
public class Specimen extends BaseSpecimen {
	private static final long serialVersionUID = 1L;

	public Specimen() {
	}

	public Specimen(String id) {
		super(id);
	}
}
