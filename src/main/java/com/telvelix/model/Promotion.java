/*
 * A promotion that is shown by its name as text. A null name gives null.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePromotion;

public class Promotion extends BasePromotion {
	private static final long serialVersionUID = 1L;

	public Promotion() {
	}

	public Promotion(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return getName();
	}
}
