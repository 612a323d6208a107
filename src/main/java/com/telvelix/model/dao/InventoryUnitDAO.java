package com.telvelix.model.dao;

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
			criteria.setMaxResults(1);
			return (InventoryUnit) criteria.uniqueResult();
		}
	}
}
