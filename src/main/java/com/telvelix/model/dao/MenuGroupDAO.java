package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;

/**
 * Each query opens its own session and closes it before returning, so the groups it returns are
 * detached.
 */
public class MenuGroupDAO extends BaseMenuGroupDAO {

	public MenuGroupDAO() {
	}

	@SuppressWarnings("unchecked")
	public List<MenuGroup> findEnabledByParent(MenuCategory category) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(MenuGroup.PROP_PARENT, category));
			criteria.add(Restrictions.eq(MenuGroup.PROP_VISIBLE, Boolean.TRUE));
			criteria.addOrder(Order.asc(MenuGroup.PROP_NAME));
			return criteria.list();
		}
	}

	/** The first menu group of the given name, or null. */
	public MenuGroup findMenuGroupByName(String name) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(MenuGroup.PROP_NAME, name));
			// Several groups may share a name. Capping the query at one row keeps uniqueResult
			// from throwing, but which match is returned is not defined.
			criteria.setMaxResults(1);
			return (MenuGroup) criteria.uniqueResult();
		}
	}

	/**
	 * Stores the MenuGroup rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateMenuGroups(java.util.List<com.telvelix.model.MenuGroup> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	@SuppressWarnings("unchecked")
	public List<MenuGroup> findByCategoryId(String categoryId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// The parent's id column is compared, so a bare category id is enough and no category
			// has to be loaded.
			criteria.add(Restrictions.eq(MenuGroup.PROP_PARENT + ".id", categoryId)); //$NON-NLS-1$
			criteria.addOrder(Order.asc(MenuGroup.PROP_NAME));
			return criteria.list();
		}
	}

	/** The category's group of this name; a new visible one is stored when it has none. */
	public MenuGroup findOrCreateGroupByName(String name, String categoryId, String categoryName) {
		// The name must match exactly, case included. The check runs in memory over all of the
		// category's groups.
		for (MenuGroup group : findByCategoryId(categoryId)) {
			if (group.getName().equals(name)) {
				return group;
			}
		}
		MenuGroup group = new MenuGroup();
		group.setName(name);
		group.setVisible(true);
		group.setMenuCategoryId(categoryId);
		save(group);
		return group;
	}

	@SuppressWarnings("unchecked")
	public List<MenuGroup> findByParent(MenuCategory category) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(MenuGroup.PROP_PARENT, category));
			criteria.addOrder(Order.asc(MenuGroup.PROP_NAME));
			return criteria.list();
		}
	}

	/**
	 * Fills the model with one page (from its current row index) of the groups whose name holds the
	 * search text, of the category when one is given, by name; the groups of the given ids are left
	 * out.
	 */
	@SuppressWarnings("unchecked")
	public void loadMenuGroups(com.telvelix.swing.BeanTableModel<MenuGroup> model, String searchText, MenuCategory category, String... excludedIds) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			if (org.apache.commons.lang.StringUtils.isNotBlank(searchText)) {
				criteria.add(Restrictions.ilike(MenuGroup.PROP_NAME, searchText, org.hibernate.criterion.MatchMode.ANYWHERE));
			}
			if (category != null) {
				criteria.add(Restrictions.eq(MenuGroup.PROP_PARENT + ".id", category.getId())); //$NON-NLS-1$
			}
			// An empty id list adds no filter, because an IN clause with no values is not valid
			// SQL on many databases.
			if (excludedIds != null && excludedIds.length > 0) {
				criteria.add(Restrictions.not(Restrictions.in(MenuGroup.PROP_ID, excludedIds)));
			}
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			// A null count is read as an empty table.
			model.setNumRows(rowCount == null ? 0 : rowCount.intValue());

			// Setting a projection also switched the result transformer, so ROOT_ENTITY must be
			// put back, or list() would not return MenuGroup rows.
			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			// The order is added only after the count has run, because some databases reject an
			// ORDER BY on a plain count query.
			criteria.addOrder(Order.asc(MenuGroup.PROP_NAME));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}

	/**
	 * The groups that hold at least one inventory item, by name.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuGroup> findGroupsWithInventoryItems() {
		try (Session session = createNewSession()) {
			org.hibernate.criterion.DetachedCriteria inventoryGroups = org.hibernate.criterion.DetachedCriteria.forClass(com.telvelix.model.MenuItem.class)
					.add(Restrictions.eq(com.telvelix.model.MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE))
					.setProjection(org.hibernate.criterion.Projections.property(com.telvelix.model.MenuItem.PROP_MENU_GROUP_ID));
			Criteria criteria = session.createCriteria(MenuGroup.class);
			criteria.add(org.hibernate.criterion.Subqueries.propertyIn(MenuGroup.PROP_ID, inventoryGroups));
			criteria.addOrder(Order.asc(MenuGroup.PROP_NAME));
			return criteria.list();
		}
	}

	/** Stores a new visible group of the name (refused when one has it); null for a blank name. */
	public MenuGroup createMenuGroup(String name) {
		if (org.apache.commons.lang.StringUtils.isBlank(name)) {
			return null;
		}
		// The trimmed name is checked, the same form that is stored.
		GenericDAO.getInstance().checkIdOrNameExists(null, name.trim(), MenuGroup.class);
		MenuGroup group = new MenuGroup();
		group.setName(name.trim());
		group.setVisible(true);
		save(group);
		return group;
	}

	/** Stores the menu groups in the list's order: each takes its place in the list as its sort order. */
	public void saveOrUpdate(java.util.List<?> list) {
		// All elements are numbered before anything is saved, so a non-MenuGroup element fails
		// with ClassCastException before the batch starts. For example, the third group gets sort
		// order 2.
		for (int i = 0; i < list.size(); i++) {
			((com.telvelix.model.MenuGroup) list.get(i)).setSortOrder(i);
		}
		performBatchSave(list.toArray());
	}
}
