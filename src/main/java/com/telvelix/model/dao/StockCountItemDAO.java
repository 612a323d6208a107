package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.InventoryLocation;
import com.telvelix.model.StockCountItem;

/**
 * DAO for the lines of stock counts.
 */
public class StockCountItemDAO extends _RootDAO {
	private static StockCountItemDAO instance;

	/**
	 * Created on the first call and shared after that.
	 */
	public static StockCountItemDAO getInstance() {
		if (instance == null) {
			instance = new StockCountItemDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return StockCountItem.class;
	}

	/**
	 * The stock count lines counted at the location, in the caller's session.
	 */
	@SuppressWarnings("unchecked")
	public List<StockCountItem> getStockCountItemByInvLocation(InventoryLocation inventoryLocation, Session session) {
		// Runs in the caller's session, which must be open. The location is matched on its key.
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.add(Restrictions.eq(StockCountItem.PROP_INVENTORY_LOCATION, inventoryLocation));
		return criteria.list();
	}
}
