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
			criteria.setMaxResults(1);
			return (com.telvelix.model.ModifierGroup) criteria.uniqueResult();
		}
	}
}
