package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Ticket;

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
	 * The tables placed on no floor.
	 */
	@SuppressWarnings("unchecked")
	public List<ShopTable> getAllUnassigned() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ShopTable.class);
			criteria.add(Restrictions.isNull(ShopTable.PROP_FLOOR));
			return criteria.list();
		}
	}

	/**
	 * The tables the ticket is served at (a table's id is its number); null when it names none.
	 */
	@SuppressWarnings("unchecked")
	public List<ShopTable> getTables(Ticket ticket) {
		List<Integer> tableNumbers = ticket.getTableNumbers();
		if (tableNumbers == null || tableNumbers.isEmpty()) {
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ShopTable.class);
			criteria.add(Restrictions.in(ShopTable.PROP_ID, tableNumbers));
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
