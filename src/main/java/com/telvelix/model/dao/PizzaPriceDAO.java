package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.MenuItemSize;
import com.telvelix.model.PizzaPrice;

/**
 * Adds the cloud bulk store and a per-size lookup run in the caller's session.
 */
public class PizzaPriceDAO extends BasePizzaPriceDAO {

	public PizzaPriceDAO() {
	}

	/**
	 * Stores the PizzaPrice rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdatePizzaPriceList(List<PizzaPrice> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * The pizza prices set for the size, read in the caller's session.
	 */
	public List<PizzaPrice> findByMenuItemSize(MenuItemSize size, Session session) {
		// Matched through the size association. The list is unordered, and the session stays open,
		// as it belongs to the caller.
		return session.createCriteria(getReferenceClass()).add(Restrictions.eq(PizzaPrice.PROP_SIZE, size)).list();
	}
}
