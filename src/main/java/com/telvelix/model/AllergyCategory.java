package com.telvelix.model;

import com.telvelix.model.base.BaseAllergyCategory;

/**
 * A group of allergies (food, drug...) that a patient's allergies are chosen from.
 */
public class AllergyCategory extends BaseAllergyCategory {
	private static final long serialVersionUID = 1L;

	public AllergyCategory() {
	}

	/**
	 * Passes the id to the base class; nothing else is set here.
	 */
	public AllergyCategory(String id) {
		super(id);
	}
}
