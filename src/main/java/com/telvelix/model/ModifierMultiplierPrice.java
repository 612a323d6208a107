/*
 * The price a modifier has under one multiplier, which MenuModifier uses where it is not null.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseModifierMultiplierPrice;

public class ModifierMultiplierPrice extends BaseModifierMultiplierPrice {
	private static final long serialVersionUID = 1L;

	public ModifierMultiplierPrice() {
	}

	public ModifierMultiplierPrice(String id) {
		super(id);
	}
}
