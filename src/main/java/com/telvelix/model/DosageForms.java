/*
 * Adds only a no-argument constructor and an id constructor to its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseDosageForms;

public class DosageForms extends BaseDosageForms {
	private static final long serialVersionUID = 1L;

	public DosageForms() {
	}

	public DosageForms(String id) {
		super(id);
	}
}
