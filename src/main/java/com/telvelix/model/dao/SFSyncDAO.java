package com.telvelix.model.dao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.Gratuity;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;

/**
 * The queries of the Salesforce sync: what is still to be sent to Salesforce.
 */
public class SFSyncDAO extends _RootDAO {
	/**
	 * Created on first use by getInstance.
	 */
	private static SFSyncDAO instance;

	public static SFSyncDAO getInstance() {
		if (instance == null) {
			instance = new SFSyncDAO();
		}
		return instance;
	}

	/**
	 * MenuItem is only the base reference class; each query below names its own entity.
	 */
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
			// With no last upload time, every inventory item goes up.
			if (since == null) {
				Criteria criteria = session.createCriteria(MenuItem.class);
				criteria.add(Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));
				return criteria.list();
			}
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			// Strictly after: a transaction stamped exactly at since is left out.
			criteria.add(Restrictions.gt(InventoryTransaction.PROP_TRANSACTION_DATE, since));
			criteria.add(Restrictions.isNotNull(InventoryTransaction.PROP_MENU_ITEM));
			// Each menu item once, however many transactions it has.
			criteria.setProjection(Projections.distinct(Projections.property(InventoryTransaction.PROP_MENU_ITEM)));
			return criteria.list();
		}
	}

	/** Not yet sent and not refused: cloudSynced and hasSyncError both unset or false. */
	private static void addUnsynced(Criteria criteria) {
		// Null counts as false for both flags.
		criteria.add(Restrictions.or(Restrictions.isNull("cloudSynced"), Restrictions.eq("cloudSynced", Boolean.FALSE))); //$NON-NLS-1$ //$NON-NLS-2$
		criteria.add(Restrictions.or(Restrictions.isNull("hasSyncError"), Restrictions.eq("hasSyncError", Boolean.FALSE))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Refused by Salesforce (hasSyncError), with the given date property in [from, to] when those are given. */
	private static void addSyncError(Criteria criteria, String dateProperty, Date from, Date to) {
		criteria.add(Restrictions.eq("hasSyncError", Boolean.TRUE)); //$NON-NLS-1$
		if (from != null) {
			// Both bounds are inclusive; a null bound leaves that side open.
			criteria.add(Restrictions.ge(dateProperty, from));
		}
		if (to != null) {
			criteria.add(Restrictions.le(dateProperty, to));
		}
	}

	/** The items of closed tickets still to be sent. */
	@SuppressWarnings("unchecked")
	public List<TicketItem> findUnsyncedItems() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			criteria.createAlias(TicketItem.PROP_TICKET, "t"); //$NON-NLS-1$
			// Items of open tickets wait until their ticket closes.
			criteria.add(Restrictions.eq("t." + Ticket.PROP_CLOSED, Boolean.TRUE)); //$NON-NLS-1$
			addUnsynced(criteria);
			return criteria.list();
		}
	}

	/** The gratuities still to be sent. */
	@SuppressWarnings("unchecked")
	public List<Gratuity> findUnsyncedGratuities() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Gratuity.class);
			// Zero and negative gratuities are never sent.
			criteria.add(Restrictions.gt(Gratuity.PROP_AMOUNT, 0.0));
			addUnsynced(criteria);
			return criteria.list();
		}
	}

	/** The payments and refunds still to be sent (voided ones left out). */
	@SuppressWarnings("unchecked")
	public List<PosTransaction> findUnsyncedTransactions() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			// A null voided flag counts as not voided.
			criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_VOIDED), Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE)));
			addUnsynced(criteria);
			return criteria.list();
		}
	}

	/**
	 * Ticket items Salesforce refused, created within the given range.
	 */
	@SuppressWarnings("unchecked")
	public List<TicketItem> findUnsyncedErrorItems(Date from, Date to) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			addSyncError(criteria, TicketItem.PROP_CREATE_DATE, from, to);
			return criteria.list();
		}
	}

	/**
	 * Refused gratuities, by last update time, since the range is read from that property.
	 */
	@SuppressWarnings("unchecked")
	public List<Gratuity> findUnsyncedErrorGratuities(Date from, Date to) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Gratuity.class);
			addSyncError(criteria, "lastUpdateTime", from, to); //$NON-NLS-1$
			return criteria.list();
		}
	}

	/**
	 * Refused payments and refunds, by transaction time.
	 */
	@SuppressWarnings("unchecked")
	public List<PosTransaction> findUnsyncedErrorTransactions(Date from, Date to) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			addSyncError(criteria, PosTransaction.PROP_TRANSACTION_TIME, from, to);
			return criteria.list();
		}
	}

	/**
	 * The items a ticket's refund pays back: those the refund transactions name, and the ticket's
	 * voided and returned items.
	 */
	@SuppressWarnings("unchecked")
	public List<TicketItem> findRefundItems(String ticketId, List<String> itemIds) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(TicketItem.class);
			criteria.createAlias(TicketItem.PROP_TICKET, "t"); //$NON-NLS-1$
			// Only items of this ticket, whatever the other conditions.
			criteria.add(Restrictions.eq("t." + Ticket.PROP_ID, ticketId)); //$NON-NLS-1$
			org.hibernate.criterion.Disjunction refunded = Restrictions.disjunction();
			refunded.add(Restrictions.eq(TicketItem.PROP_VOIDED, Boolean.TRUE));
			refunded.add(Restrictions.eq(TicketItem.PROP_ITEM_RETURNED, Boolean.TRUE));
			// Without ids only voided and returned items match; no empty IN list is built.
			if (itemIds != null && !itemIds.isEmpty()) {
				refunded.add(Restrictions.in(TicketItem.PROP_ID, itemIds));
			}
			criteria.add(refunded);
			return criteria.list();
		}
	}
}
