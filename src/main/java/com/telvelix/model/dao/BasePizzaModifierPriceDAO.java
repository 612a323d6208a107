package com.telvelix.model.dao;

import com.telvelix.model.PizzaModifierPrice;

/**
 * Typed access to PizzaModifierPrice rows keyed by a String id.
 */
public abstract class BasePizzaModifierPriceDAO extends _RootDAO {

	public static PizzaModifierPriceDAO instance;

	public static PizzaModifierPriceDAO getInstance() {
		if (null == instance) instance = new PizzaModifierPriceDAO();
		return instance;
	}

	public Class getReferenceClass() {
		// Only the type binding is declared here; there are no typed get or save overloads.
		return PizzaModifierPrice.class;
	}
}
