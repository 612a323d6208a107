package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;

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
			criteria.add(Restrictions.eq(MenuGroup.PROP_PARENT + ".id", categoryId)); //$NON-NLS-1$
			criteria.addOrder(Order.asc(MenuGroup.PROP_NAME));
			return criteria.list();
		}
	}

	/** The category's group of this name; a new visible one is stored when it has none. */
	public MenuGroup findOrCreateGroupByName(String name, String categoryId, String categoryName) {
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
}
