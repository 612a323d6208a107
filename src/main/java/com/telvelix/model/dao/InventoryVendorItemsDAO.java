package com.telvelix.model.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;

public class InventoryVendorItemsDAO extends BaseInventoryVendorItemsDAO {

	public InventoryVendorItemsDAO() {
	}

	public void saveItems(PurchaseOrder purchaseOrder) {
		try (Session session = createNewSession()) {
			// This overload owns its transaction; the two-argument one writes into whatever
			// transaction the caller's session has.
			org.hibernate.Transaction tx = session.beginTransaction();
			saveItems(purchaseOrder, session);
			tx.commit();
		}
	}

	/**
	 * Records, in the session, the order's vendor as a vendor of each item of the order that it
	 * is not yet linked to.
	 */
	public void saveItems(PurchaseOrder purchaseOrder, Session session) {
		// With no vendor or no items there is nothing to link, so nothing is written.
		if (purchaseOrder.getVendor() == null || purchaseOrder.getOrderItems() == null) {
			return;
		}
		for (PurchaseOrderItem orderItem : purchaseOrder.getOrderItems()) {
			// Items with a null id, or an id with no stored MenuItem, are skipped.
			MenuItem item = orderItem.getMenuItemId() == null ? null : session.get(MenuItem.class, orderItem.getMenuItemId());
			if (item == null) {
				continue;
			}
			Criteria criteria = session.createCriteria(InventoryVendorItems.class);
			criteria.add(Restrictions.eq(InventoryVendorItems.PROP_ITEM, item));
			criteria.add(Restrictions.eq(InventoryVendorItems.PROP_VENDOR, purchaseOrder.getVendor()));
			// Counts existing links of this item and vendor, and a new row is saved only when
			// there are none, so an existing pair is never stored again.
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			if (count == null || count.intValue() == 0) {
				InventoryVendorItems vendorItem = new InventoryVendorItems();
				vendorItem.setItem(item);
				vendorItem.setVendor(purchaseOrder.getVendor());
				session.save(vendorItem);
			}
		}
	}

	/**
	 * Stores the InventoryVendorItems rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateInventoryVendorItems(java.util.List<com.telvelix.model.InventoryVendorItems> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	private org.hibernate.Criteria vendorCriteria(Session session, com.telvelix.model.InventoryVendor vendor) {
		org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
		// Matched by vendor id, so the vendor must be non-null and already stored.
		criteria.add(org.hibernate.criterion.Restrictions.eq(InventoryVendorItems.PROP_VENDOR + ".id", vendor.getId())); //$NON-NLS-1$
		return criteria;
	}

	/** The vendor's items. */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryVendorItems> findByVendor(com.telvelix.model.InventoryVendor vendor) {
		try (Session session = createNewSession()) {
			return vendorCriteria(session, vendor).list();
		}
	}

	/** The vendor's row for the item, or null. */
	public InventoryVendorItems findByItemAndVendor(com.telvelix.model.MenuItem item, com.telvelix.model.InventoryVendor vendor) {
		try (Session session = createNewSession()) {
			org.hibernate.Criteria criteria = vendorCriteria(session, vendor);
			criteria.add(org.hibernate.criterion.Restrictions.eq(InventoryVendorItems.PROP_ITEM + ".id", item.getId())); //$NON-NLS-1$
			criteria.setMaxResults(1);
			return (InventoryVendorItems) criteria.uniqueResult();
		}
	}

	/** Fills the model with one page (from its current row index) of the vendor's items, and their count. */
	@SuppressWarnings("unchecked")
	public void loadVendorItems(com.telvelix.swing.PaginatedListModel<InventoryVendorItems> model, com.telvelix.model.InventoryVendor vendor) {
		try (Session session = createNewSession()) {
			org.hibernate.Criteria criteria = vendorCriteria(session, vendor);
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			// Counted first on the same criteria; clearing the projection and restoring
			// ROOT_ENTITY makes the next list return entities, not the count.
			model.setNumRows(((Number) criteria.uniqueResult()).intValue());
			criteria.setProjection(null);
			criteria.setResultTransformer(org.hibernate.Criteria.ROOT_ENTITY);
			// The page starts at the model's current row and holds at most its page size.
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setData(criteria.list());
		}
	}

	/** The item's vendor rows. */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryVendorItems> findByItem(MenuItem item) {
		try (Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(org.hibernate.criterion.Restrictions.eq(InventoryVendorItems.PROP_ITEM + ".id", item.getId())); //$NON-NLS-1$
			return criteria.list();
		}
	}

	/** Makes the item's vendor rows the ones listed: the others are deleted, the new ones saved. */
	public void saveItems(MenuItem item, java.util.List<InventoryVendorItems> vendorItems) {
		try (Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			// Which stored rows are kept is decided by contains, that is by
			// InventoryVendorItems.equals.
			for (InventoryVendorItems stored : findByItem(item)) {
				if (!vendorItems.contains(stored)) {
					session.delete(stored);
				}
			}
			for (InventoryVendorItems vendorItem : vendorItems) {
				// Only rows without an id are new and saved here; listed rows that already exist
				// are left as stored.
				if (vendorItem.getId() == null) {
					vendorItem.setItem(item);
					session.save(vendorItem);
				}
			}
			// The deletions and saves commit together.
			tx.commit();
		}
	}
}
