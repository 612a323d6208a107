package com.telvelix.model.dao;

import com.telvelix.model.MenuModifier;

public class MenuModifierDAO extends BaseMenuModifierDAO {

	public MenuModifierDAO() {
	}

	/**
	 * The modifier with its groups and multiplier prices loaded, readable after the session
	 * closes; null when none.
	 */
	public MenuModifier loadFullModifier(String id) {
		try (org.hibernate.Session session = createNewSession()) {
			MenuModifier modifier = (MenuModifier) session.get(MenuModifier.class, id);
			if (modifier != null) {
				org.hibernate.Hibernate.initialize(modifier.getModifierGroups());
				org.hibernate.Hibernate.initialize(modifier.getMultiplierPriceList());
			}
			return modifier;
		}
	}

	/**
	 * Deletes the pizza modifier prices in the caller's session; the caller commits.
	 */
	public void removePizzaModifierPrices(java.util.List pizzaModifierPrices, org.hibernate.Session session) {
		for (Object pizzaModifierPrice : pizzaModifierPrices) {
			session.delete(pizzaModifierPrice);
		}
	}

	/** The first modifier of this name, or null. */
	public MenuModifier findName(String name) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(MenuModifier.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(MenuModifier.PROP_NAME, name));
			criteria.setMaxResults(1);
			return (MenuModifier) criteria.uniqueResult();
		}
	}
}
