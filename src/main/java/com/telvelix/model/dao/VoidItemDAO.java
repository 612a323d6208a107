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

/**
 * Void records: per-drawer summaries, per-ticket lists, and kitchen notices for voided items.
 */
public class VoidItemDAO extends BaseVoidItemDAO {

	/**
	 * The items voided in the drawer's session, one entry per void reason with their count and
	 * amount.
	 */
	public List<DrawerPullVoidEntry> getVoidEntries(CashDrawer cashDrawer) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(VoidItem.class);
			// Counts only the voids recorded against this drawer; the drawer must not be null.
			criteria.add(Restrictions.eq(VoidItem.PROP_CASH_DRAWER_ID, cashDrawer.getId()));
			// Voids without a reason fall into one group whose reason is null.
			criteria.setProjection(Projections.projectionList().add(Projections.groupProperty(VoidItem.PROP_VOID_REASON))
					.add(Projections.sum(VoidItem.PROP_QUANTITY)).add(Projections.sum(VoidItem.PROP_TOTAL_PRICE)));
			List<DrawerPullVoidEntry> entries = new ArrayList<>();
			for (Object row : criteria.list()) {
				Object[] values = (Object[]) row;
				DrawerPullVoidEntry entry = new DrawerPullVoidEntry();
				entry.setReason((String) values[0]);
				// A group whose values are all null sums to null and is shown as 0; intValue drops
				// any fraction. Two voids with one reason, quantities 2 and 1 and total prices 5.0
				// and 2.5, give one entry of 3 and 7.5.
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
	 * Stores the void in the session; where the voided item was already sent to the kitchen, a
	 * kitchen ticket tells the kitchen of the void (the item with the voided quantity, status
	 * VOID).
	 */
	public void saveAndSentToKitchenIfNeeded(VoidItem voidItem, Session session) {
		// The void is stored even when no kitchen notice follows; the caller commits.
		session.saveOrUpdate(voidItem);
		// Without a ticket or menu item there is no item to match.
		if (voidItem.getTicketId() == null || voidItem.getMenuItemId() == null) {
			return;
		}
		Criteria criteria = session.createCriteria(com.telvelix.model.TicketItem.class);
		criteria.add(Restrictions.eq("ticket.id", voidItem.getTicketId())); //$NON-NLS-1$
		criteria.add(Restrictions.eq(com.telvelix.model.TicketItem.PROP_MENU_ITEM_ID, voidItem.getMenuItemId()));
		// Only an item already sent to the kitchen needs a notice.
		criteria.add(Restrictions.eq(com.telvelix.model.TicketItem.PROP_PRINTED_TO_KITCHEN, Boolean.TRUE));
		// Several lines of the same menu item give a single notice, carrying the void's quantity.
		criteria.setMaxResults(1);
		com.telvelix.model.TicketItem ticketItem = (com.telvelix.model.TicketItem) criteria.uniqueResult();
		if (ticketItem == null) {
			return;
		}
		com.telvelix.model.KitchenTicket kitchenTicket = new com.telvelix.model.KitchenTicket();
		kitchenTicket.setTicketId(voidItem.getTicketId());
		kitchenTicket.setStatus(com.telvelix.model.ext.KitchenStatus.VOID.name());
		kitchenTicket.setCreateDate(new java.util.Date());
		com.telvelix.model.KitchenTicketItem item = new com.telvelix.model.KitchenTicketItem();
		item.setName(ticketItem.getName());
		item.setTicketItemId(ticketItem.getId());
		item.setQuantity(voidItem.getQuantity());
		item.setKitchenStatus(com.telvelix.model.ext.KitchenStatus.VOID.name());
		// The item points to its ticket and sits in its list, so both sides of the link agree.
		item.setKitchenTicket(kitchenTicket);
		kitchenTicket.getTicketItems().add(item);
		// Saved in the caller's session, so it is committed together with the void.
		session.save(kitchenTicket);
	}

	/**
	 * The void of the id at the outlet (any outlet for a blank outlet id); null when none.
	 */
	public VoidItem get(String id, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(VoidItem.class);
			criteria.add(Restrictions.eq(VoidItem.PROP_ID, id));
			// With a blank outlet id, the row is looked up by id alone.
			if (org.apache.commons.lang.StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(VoidItem.PROP_OUTLET_ID, outletId));
			}
			return (VoidItem) criteria.uniqueResult();
		}
	}

	/**
	 * Stores the VoidItem rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateVoidItem(java.util.List<com.telvelix.model.VoidItem> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/** The reason a ticket's first void record gives; null when the ticket has none. */
	public String getVoidReason(String ticketId) {
		// Records with a null reason are passed over; the order is the query's, with no sort set.
		for (VoidItem voidItem : getVoidItems(ticketId)) {
			if (voidItem.getVoidReason() != null) {
				return voidItem.getVoidReason();
			}
		}
		return null;
	}
}
