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
}
