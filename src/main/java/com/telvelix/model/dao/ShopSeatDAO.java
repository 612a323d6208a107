/*
 * Loads the seats of many tables in one query, joined to their table and sorted by table id, then
 * by seat number.
 */
package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.ShopSeat;

public class ShopSeatDAO extends BaseShopSeatDAO {

	/**
	 * The seats of the tables, by table and seat number.
	 */
	@SuppressWarnings("unchecked")
	public List<ShopSeat> getShopSeatsByTableIds(List<Integer> tableIds) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ShopSeat.class);
			criteria.createAlias(ShopSeat.PROP_SHOP_TABLE, "table"); //$NON-NLS-1$
			criteria.add(Restrictions.in("table.id", tableIds)); //$NON-NLS-1$
			// With tableIds [3, 1], table 1's seats come first, then table 3's, each in
			// seat-number order.
			criteria.addOrder(Order.asc("table.id")); //$NON-NLS-1$
			criteria.addOrder(Order.asc(ShopSeat.PROP_SEAT_NUMBER));
			return criteria.list();
		}
	}
}
