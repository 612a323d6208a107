package com.telvelix.model;

import com.telvelix.model.base.BaseAllergy;

/**
 * An allergy a patient may have, in its category.
 */
public class Allergy extends BaseAllergy {
	private static final long serialVersionUID = 1L;

	public Allergy() {
	}

	/**
	 * Passes the id to the base class; nothing else is set here.
	 */
	public Allergy(String id) {
		super(id);
	}
}
