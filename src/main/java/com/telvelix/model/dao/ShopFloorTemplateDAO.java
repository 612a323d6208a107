/*
 * Reads and writes ShopFloorTemplate rows: those of one floor, a batch saved together in one
 * transaction, or a list received from the cloud through saveOrUpdateList.
 */
package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopFloorTemplate;

public class ShopFloorTemplateDAO extends BaseShopFloorTemplateDAO {

	public ShopFloorTemplateDAO() {
	}

	/**
	 * The templates (table arrangements) of the floor.
	 */
	@SuppressWarnings("unchecked")
	public List<ShopFloorTemplate> findByFloor(ShopFloor floor) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ShopFloorTemplate.class);
			// The floor is matched as an entity, so the criterion compares the template's floor
			// reference with this floor's identifier.
			criteria.add(Restrictions.eq(ShopFloorTemplate.PROP_FLOOR, floor));
			return criteria.list();
		}
	}

	/**
	 * Stores the templates in one transaction.
	 */
	public void saveOrUpdateTemplates(List<ShopFloorTemplate> templates) {
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			for (ShopFloorTemplate template : templates) {
				// Every template goes through the same session, so the whole batch becomes visible
				// together at the commit below.
				saveOrUpdate(template, session);
			}
			tx.commit();
		}
	}

	/**
	 * Stores the ShopFloorTemplate rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateShopFloorTemplates(List<ShopFloorTemplate> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
