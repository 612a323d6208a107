/*
 * An entity that adds only a no-argument constructor and an id constructor to its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseMedGenerics;

public class MedGenerics extends BaseMedGenerics {
	private static final long serialVersionUID = 1L;

	public MedGenerics() {
	}

	public MedGenerics(String id) {
		super(id);
	}
}
