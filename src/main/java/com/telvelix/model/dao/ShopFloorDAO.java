package com.telvelix.model.dao;

import java.util.HashSet;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopFloorTemplate;
import com.telvelix.model.ShopTable;

public class ShopFloorDAO extends BaseShopFloorDAO {

	/**
	 * Whether any floor is stored.
	 */
	public boolean hasFloor() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ShopFloor.class);
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			// No count counts as no floor.
			return count != null && count.intValue() > 0;
		}
	}

	/**
	 * Reads the floor's tables as they are stored now.
	 */
	public void initializeTables(ShopFloor floor) {
		if (floor == null || floor.getId() == null) {
			return;
		}
		// Read in its own session; the set replaces whatever the floor held.
		floor.setTables(new HashSet<ShopTable>(ShopTableDAO.getInstance().getByFloor(floor)));
	}

	/**
	 * Stores the floor with its tables (their places and the floor they are on); a stored table
	 * the floor no longer holds is left without a floor.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void saveOrUpdate(ShopFloor floor) {
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			// The floor is saved first so the query below compares against it.
			saveOrUpdate(floor, session);
			Criteria criteria = session.createCriteria(ShopTable.class);
			criteria.add(Restrictions.eq(ShopTable.PROP_FLOOR, floor));
			for (ShopTable table : (List<ShopTable>) criteria.list()) {
				// A floor with no table set releases every stored table on it.
				if (floor.getTables() == null || !floor.getTables().contains(table)) {
					// These tables belong to this session, so the commit writes the change.
					table.setFloor(null);
				}
			}
			tx.commit();
		}
	}

	/**
	 * Deletes the floor with its templates; its tables stay, on no floor.
	 */
	@SuppressWarnings("unchecked")
	public void deleteFloor(ShopFloor floor) {
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			// Templates point at the floor, so they are deleted before it.
			Criteria templates = session.createCriteria(ShopFloorTemplate.class);
			templates.add(Restrictions.eq(ShopFloorTemplate.PROP_FLOOR, floor));
			for (Object template : templates.list()) {
				session.delete(template);
			}
			Criteria tables = session.createCriteria(ShopTable.class);
			tables.add(Restrictions.eq(ShopTable.PROP_FLOOR, floor));
			// Tables are kept, only their floor cleared, before the floor goes.
			for (ShopTable table : (List<ShopTable>) tables.list()) {
				table.setFloor(null);
			}
			// Deletes the instance loaded in this session, not the caller's object.
			session.delete(session.get(ShopFloor.class, floor.getId()));
			tx.commit();
		}
	}

	/**
	 * Stores the ShopFloor rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateShopFloors(java.util.List<com.telvelix.model.ShopFloor> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
