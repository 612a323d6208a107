/*
 * Pizza modifier price record; its id constructor passes the key to its base.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePizzaModifierPrice;

public class PizzaModifierPrice extends BasePizzaModifierPrice {
	private static final long serialVersionUID = 1L;

	public PizzaModifierPrice() {
	}

	public PizzaModifierPrice(String id) {
		super(id);
	}
}
