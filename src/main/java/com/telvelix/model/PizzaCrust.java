/*
 * Pizza crust record; the id constructor passes the key upward.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePizzaCrust;

public class PizzaCrust extends BasePizzaCrust {
	private static final long serialVersionUID = 1L;

	public PizzaCrust() {
	}

	public PizzaCrust(String id) {
		super(id);
	}
}
