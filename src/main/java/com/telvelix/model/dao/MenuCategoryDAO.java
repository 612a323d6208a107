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
			// Null both when no category has the id and when its name is null.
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
			// With duplicate names, which category comes back is not fixed, as no order is set.
			criteria.setMaxResults(1);
			return (com.telvelix.model.MenuCategory) criteria.uniqueResult();
		}
	}

	/** The category of this name; a new visible one is stored when there is none. */
	public com.telvelix.model.MenuCategory findOrCreateCategoryByName(String name) {
		// The name is matched exactly as given, not trimmed as createMenuCategory does.
		com.telvelix.model.MenuCategory category = findCategoriesByName(name);
		if (category == null) {
			category = new com.telvelix.model.MenuCategory();
			category.setName(name);
			category.setVisible(true);
			save(category);
		}
		return category;
	}

	/**
	 * The model's page of the categories the order screen shows (not deleted), in their sort order;
	 * the model's row count is set too. The order type, when given, limits them to its categories
	 * if it names any.
	 */
	@SuppressWarnings("unchecked")
	public void findCategoriesForCategoryView(com.telvelix.swing.PaginatedListModel model, com.telvelix.model.OrderType orderType) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(com.telvelix.model.MenuCategory.class);
			// A null deleted flag counts as not deleted.
			criteria.add(org.hibernate.criterion.Restrictions.or(org.hibernate.criterion.Restrictions.isNull(com.telvelix.model.MenuCategory.PROP_DELETED),
					org.hibernate.criterion.Restrictions.eq(com.telvelix.model.MenuCategory.PROP_DELETED, Boolean.FALSE)));
			criteria.addOrder(org.hibernate.criterion.Order.asc(com.telvelix.model.MenuCategory.PROP_SORT_ORDER));
			java.util.List<com.telvelix.model.MenuCategory> categories = criteria.list();
			// The filter runs in memory after all categories are loaded and relies on
			// MenuCategory.equals; an order type with no categories leaves them all.
			if (orderType != null && orderType.getCategories() != null && !orderType.getCategories().isEmpty()) {
				categories.retainAll(orderType.getCategories());
			}
			// The row count is taken after filtering, so it matches what can be paged.
			model.setNumRows(categories.size());
			// The start is clamped so a page past the end is empty, not an exception; e.g. 12
			// categories, row 10, page size 5 gives rows 10 and 11.
			int from = Math.min(model.getCurrentRowIndex(), categories.size());
			model.setData(new java.util.ArrayList<>(categories.subList(from, Math.min(categories.size(), from + model.getPageSize()))));
		}
	}

	/** Stores a new visible category of the name (refused when one has it); null for a blank name. */
	public com.telvelix.model.MenuCategory createMenuCategory(String name) {
		if (org.apache.commons.lang.StringUtils.isBlank(name)) {
			return null;
		}
		// Checked with the trimmed name, the same one that is saved.
		GenericDAO.getInstance().checkIdOrNameExists(null, name.trim(), com.telvelix.model.MenuCategory.class);
		com.telvelix.model.MenuCategory category = new com.telvelix.model.MenuCategory();
		category.setName(name.trim());
		category.setVisible(true);
		save(category);
		return category;
	}

	/** Stores the menu categorys in the list's order: each takes its place in the list as its sort order. */
	public void saveOrUpdate(java.util.List<?> list) {
		// Sort orders become 0 to size-1; every element must be a MenuCategory, or the cast fails
		// before anything is saved.
		for (int i = 0; i < list.size(); i++) {
			((com.telvelix.model.MenuCategory) list.get(i)).setSortOrder(i);
		}
		performBatchSave(list.toArray());
	}
}
