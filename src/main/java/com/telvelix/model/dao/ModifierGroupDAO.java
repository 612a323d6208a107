/*
 * Stores lists of modifier groups through the inherited list save, finds one group by exact name,
 * and lists either pizza or non-pizza groups sorted by name. Each lookup opens its own session and
 * closes it before returning, so the groups it returns are no longer attached to a session.
 */
package com.telvelix.model.dao;

public class ModifierGroupDAO extends BaseModifierGroupDAO {

	public ModifierGroupDAO() {
	}

	/**
	 * Stores the ModifierGroup rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateModifierGroups(java.util.List<com.telvelix.model.ModifierGroup> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/** The first modifier group of this name, or null. */
	public com.telvelix.model.ModifierGroup findModifierGroupByName(String name) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(com.telvelix.model.ModifierGroup.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.ModifierGroup.PROP_NAME, name));
			// Caps the result at one row, so several groups with the same name yield one of them
			// rather than an error from uniqueResult.
			criteria.setMaxResults(1);
			return (com.telvelix.model.ModifierGroup) criteria.uniqueResult();
		}
	}

	/** The groups of pizza modifiers, by name. */
	public java.util.List<com.telvelix.model.ModifierGroup> findPizzaModifierGroups() {
		return findModifierGroups(true);
	}

	/** The groups of plain (not pizza) modifiers, by name. */
	public java.util.List<com.telvelix.model.ModifierGroup> findNormalModifierGroups() {
		return findModifierGroups(false);
	}

	@SuppressWarnings("unchecked")
	private java.util.List<com.telvelix.model.ModifierGroup> findModifierGroups(boolean pizza) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(com.telvelix.model.ModifierGroup.class);
			if (pizza) {
				criteria.add(org.hibernate.criterion.Restrictions.eq("pizzaModifierGroup", Boolean.TRUE)); //$NON-NLS-1$
			}
			else {
				// A null flag counts as non-pizza, so groups whose flag was never set appear in
				// this list.
				criteria.add(org.hibernate.criterion.Restrictions.or(org.hibernate.criterion.Restrictions.isNull("pizzaModifierGroup"), //$NON-NLS-1$
						org.hibernate.criterion.Restrictions.eq("pizzaModifierGroup", Boolean.FALSE))); //$NON-NLS-1$
			}
			criteria.addOrder(org.hibernate.criterion.Order.asc(com.telvelix.model.ModifierGroup.PROP_NAME));
			// Removes repeated group instances from the list in memory, so each group appears once
			// even when the SQL returns it on several rows.
			criteria.setResultTransformer(org.hibernate.Criteria.DISTINCT_ROOT_ENTITY);
			return criteria.list();
		}
	}
}
