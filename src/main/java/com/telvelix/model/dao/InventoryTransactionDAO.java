package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;

public class InventoryTransactionDAO extends BaseInventoryTransactionDAO {

	/**
	 * The ticket's stock movements not yet sent to the cloud (never synced, or changed since).
	 */
	public List<InventoryTransaction> findUnsyncedByTicketId(String ticketId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			criteria.add(Restrictions.eq(InventoryTransaction.PROP_TICKET_ID, ticketId));
			criteria.add(Restrictions.or(Restrictions.isNull(InventoryTransaction.PROP_LAST_SYNC_TIME),
					Restrictions.gtProperty(InventoryTransaction.PROP_LAST_UPDATE_TIME, InventoryTransaction.PROP_LAST_SYNC_TIME)));
			return criteria.list();
		}
	}

	/**
	 * The movements of the given reason (e.g. "TRANSFER") and direction.
	 */
	public List<InventoryTransaction> findTransactions(String reason, InventoryTransactionType transactionType) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			criteria.add(Restrictions.eq(InventoryTransaction.PROP_REASON, reason));
			criteria.add(Restrictions.eq(InventoryTransaction.PROP_TYPE, transactionType.getType()));
			return criteria.list();
		}
	}
}
