package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.MenuItemSize;
import com.telvelix.model.PizzaModifierPrice;

public class PizzaModifierPriceDAO extends BasePizzaModifierPriceDAO {

	public PizzaModifierPriceDAO() {
	}

	/**
	 * The pizza modifier prices set for the size, read in the caller's session.
	 */
	public List<PizzaModifierPrice> findByMenuItemSize(MenuItemSize size, Session session) {
		// Matched through the size association. The list is unordered, and the session stays open,
		// as it belongs to the caller.
		return session.createCriteria(getReferenceClass()).add(Restrictions.eq(PizzaModifierPrice.PROP_SIZE, size)).list();
	}
}
