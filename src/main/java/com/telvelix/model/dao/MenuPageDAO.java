package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuPage;

public class MenuPageDAO extends BaseMenuPageDAO {

	public MenuPageDAO() {
	}

	/**
	 * The menu pages of the group, in their sort order.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuPage> findByGroup(MenuGroup group) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(MenuPage.PROP_MENU_GROUP_ID, group.getId()));
			criteria.addOrder(Order.asc(MenuPage.PROP_SORT_ORDER));
			return criteria.list();
		}
	}

	/**
	 * Stores the MenuPage rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateMenuPageList(java.util.List<com.telvelix.model.MenuPage> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
