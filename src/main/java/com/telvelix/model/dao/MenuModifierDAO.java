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
			MenuModifier modifier = session.get(MenuModifier.class, id);
			if (modifier != null) {
				// Loaded while the session is open, so callers can walk both collections after it
				// closes without a lazy-load error.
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
		// A null list throws; an empty one deletes nothing. Nothing is flushed here.
		for (Object pizzaModifierPrice : pizzaModifierPrices) {
			session.delete(pizzaModifierPrice);
		}
	}

	/** The first modifier of this name, or null. */
	public MenuModifier findName(String name) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(MenuModifier.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(MenuModifier.PROP_NAME, name));
			// Names need not be unique; the limit keeps uniqueResult from failing, but the row
			// returned is unordered.
			criteria.setMaxResults(1);
			return (MenuModifier) criteria.uniqueResult();
		}
	}

	/** The pizza modifiers not deleted whose name holds the text (all for null), by name. */
	public java.util.List<MenuModifier> getPizzaModifiers(String name) {
		return findModifiers(name, true);
	}

	/** The other (not pizza) modifiers not deleted whose name holds the text (all for null), by name. */
	public java.util.List<MenuModifier> getMenuModifiers(String name) {
		return findModifiers(name, false);
	}

	@SuppressWarnings("unchecked")
	private java.util.List<MenuModifier> findModifiers(String name, boolean pizza) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(MenuModifier.class);
			// A null flag counts as not pizza, so modifiers stored without the flag show in the
			// plain list.
			org.hibernate.criterion.Criterion notPizza = org.hibernate.criterion.Restrictions.or(org.hibernate.criterion.Restrictions.isNull("pizzaModifier"), //$NON-NLS-1$
					org.hibernate.criterion.Restrictions.eq("pizzaModifier", Boolean.FALSE)); //$NON-NLS-1$
			criteria.add(pizza ? org.hibernate.criterion.Restrictions.eq("pizzaModifier", Boolean.TRUE) : notPizza); //$NON-NLS-1$
			// Likewise a null deleted flag counts as not deleted.
			criteria.add(org.hibernate.criterion.Restrictions.or(org.hibernate.criterion.Restrictions.isNull("deleted"), //$NON-NLS-1$
					org.hibernate.criterion.Restrictions.eq("deleted", Boolean.FALSE))); //$NON-NLS-1$
			if (name != null) {
				// Case-insensitive substring match; an empty string matches every name.
				criteria.add(org.hibernate.criterion.Restrictions.ilike(MenuModifier.PROP_NAME, name, org.hibernate.criterion.MatchMode.ANYWHERE));
			}
			criteria.addOrder(org.hibernate.criterion.Order.asc(MenuModifier.PROP_NAME));
			return criteria.list();
		}
	}

	/** Whether a modifier of the name is stored. */
	public boolean hasMenuModifierByName(String name) {
		// Same exact match as findName, so a partial name gives false.
		return findName(name) != null;
	}
}
