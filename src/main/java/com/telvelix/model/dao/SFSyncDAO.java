package com.telvelix.model.dao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.MenuItem;

/**
 * The queries of the Salesforce sync: what is still to be sent to Salesforce.
 */
public class SFSyncDAO extends _RootDAO {
	private static SFSyncDAO instance;

	public static SFSyncDAO getInstance() {
		if (instance == null) {
			instance = new SFSyncDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return MenuItem.class;
	}

	/**
	 * The inventory items whose cost or stock on hand may have changed since the given time: those
	 * with an inventory transaction dated after it. With no time, every inventory item.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuItem> getMenuItemsToUploadCostAndBalance(Date since) {
		try (Session session = createNewSession()) {
			if (since == null) {
				Criteria criteria = session.createCriteria(MenuItem.class);
				criteria.add(Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));
				return criteria.list();
			}
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			criteria.add(Restrictions.gt(InventoryTransaction.PROP_TRANSACTION_DATE, since));
			criteria.add(Restrictions.isNotNull(InventoryTransaction.PROP_MENU_ITEM));
			criteria.setProjection(Projections.distinct(Projections.property(InventoryTransaction.PROP_MENU_ITEM)));
			return criteria.list();
		}
	}
}
