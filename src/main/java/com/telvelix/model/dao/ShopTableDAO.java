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
}
