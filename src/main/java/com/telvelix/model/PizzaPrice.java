/*
 * Pizza price record whose id constructor passes the key to its base.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePizzaPrice;

public class PizzaPrice extends BasePizzaPrice {
	private static final long serialVersionUID = 1L;

	public PizzaPrice() {
	}

	public PizzaPrice(String id) {
		super(id);
	}
}
