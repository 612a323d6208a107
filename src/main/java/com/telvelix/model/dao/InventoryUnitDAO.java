package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.InventoryUnit;

public class InventoryUnitDAO extends BaseInventoryUnitDAO {

	public InventoryUnitDAO() {
	}

	/** The first inventory unit of the given name, or null. */
	public InventoryUnit findByName(String name) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(InventoryUnit.PROP_NAME, name));
			// Several units may share a name; the one-row cap keeps uniqueResult from failing on
			// duplicates, and with no order set, which one comes back is not fixed.
			criteria.setMaxResults(1);
			return (InventoryUnit) criteria.uniqueResult();
		}
	}

	/**
	 * Stores the InventoryUnit rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateInventoryUnits(java.util.List<com.telvelix.model.InventoryUnit> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * The unit with this code, or null.
	 */
	public InventoryUnit findByCode(String code) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(InventoryUnit.PROP_CODE, code));
			// Capped at one row for the same reason as findByName: a repeated code returns one of
			// the rows instead of failing.
			criteria.setMaxResults(1);
			return (InventoryUnit) criteria.uniqueResult();
		}
	}

	/**
	 * The units that belong to no group.
	 */
	@SuppressWarnings("unchecked")
	public List<InventoryUnit> findUnGrouped() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// Units whose group id is null, in the inherited default order.
			criteria.add(Restrictions.isNull(InventoryUnit.PROP_UNIT_GROUP_ID));
			criteria.addOrder(getDefaultOrder());
			return criteria.list();
		}
	}
}
