package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;

public class ShopTableDAO extends BaseShopTableDAO {

	/**
	 * The tables placed on this floor.
	 */
	@SuppressWarnings("unchecked")
	public List<ShopTable> getByFloor(ShopFloor floor) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ShopTable.class);
			criteria.add(Restrictions.eq(ShopTable.PROP_FLOOR, floor));
			return criteria.list();
		}
	}

	/**
	 * Stores the ShopTable rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateShoptables(java.util.List<com.telvelix.model.ShopTable> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
