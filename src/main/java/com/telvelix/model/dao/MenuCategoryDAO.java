package com.telvelix.model.dao;

public class MenuCategoryDAO extends BaseMenuCategoryDAO {

	public MenuCategoryDAO() {
	}

	/** The name of the category with this id (null when there is none). */
	public String getNameById(String id) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(com.telvelix.model.MenuCategory.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.MenuCategory.PROP_ID, id));
			criteria.setProjection(org.hibernate.criterion.Projections.property(com.telvelix.model.MenuCategory.PROP_NAME));
			return (String) criteria.uniqueResult();
		}
	}

	/**
	 * Stores the MenuCategory rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateMenuCategorys(java.util.List<com.telvelix.model.MenuCategory> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/** The first category of this name, or null. */
	public com.telvelix.model.MenuCategory findCategoriesByName(String name) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(com.telvelix.model.MenuCategory.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.MenuCategory.PROP_NAME, name));
			criteria.setMaxResults(1);
			return (com.telvelix.model.MenuCategory) criteria.uniqueResult();
		}
	}

	/** The category of this name; a new visible one is stored when there is none. */
	public com.telvelix.model.MenuCategory findOrCreateCategoryByName(String name) {
		com.telvelix.model.MenuCategory category = findCategoriesByName(name);
		if (category == null) {
			category = new com.telvelix.model.MenuCategory();
			category.setName(name);
			category.setVisible(true);
			save(category);
		}
		return category;
	}
}
