package com.telvelix.model.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.CashDrawer;
import com.telvelix.model.DrawerPullVoidEntry;
import com.telvelix.model.VoidItem;

public class VoidItemDAO extends BaseVoidItemDAO {

	/**
	 * The items voided in the drawer's session, one entry per void reason with their count and
	 * amount.
	 */
	public List<DrawerPullVoidEntry> getVoidEntries(CashDrawer cashDrawer) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(VoidItem.class);
			criteria.add(Restrictions.eq(VoidItem.PROP_CASH_DRAWER_ID, cashDrawer.getId()));
			criteria.setProjection(Projections.projectionList().add(Projections.groupProperty(VoidItem.PROP_VOID_REASON))
					.add(Projections.sum(VoidItem.PROP_QUANTITY)).add(Projections.sum(VoidItem.PROP_TOTAL_PRICE)));
			List<DrawerPullVoidEntry> entries = new ArrayList<>();
			for (Object row : criteria.list()) {
				Object[] values = (Object[]) row;
				DrawerPullVoidEntry entry = new DrawerPullVoidEntry();
				entry.setReason((String) values[0]);
				entry.setQuantity(values[1] == null ? 0 : ((Number) values[1]).intValue());
				entry.setAmount(values[2] == null ? 0 : ((Number) values[2]).doubleValue());
				entries.add(entry);
			}
			return entries;
		}
	}

	/**
	 * The void records of a ticket.
	 */
	@SuppressWarnings("unchecked")
	public List<VoidItem> getVoidItems(String ticketId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(VoidItem.class);
			criteria.add(Restrictions.eq(VoidItem.PROP_TICKET_ID, ticketId));
			return criteria.list();
		}
	}

	/**
	 * Stores the VoidItem rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateVoidItem(java.util.List<com.telvelix.model.VoidItem> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
