package com.telvelix.model.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;

public class InventoryVendorItemsDAO extends BaseInventoryVendorItemsDAO {

	public InventoryVendorItemsDAO() {
	}

	/**
	 * Notes that the order's vendor supplies each item of the order (once per vendor and item).
	 */
	public void saveItems(PurchaseOrder purchaseOrder, Session session) {
		if (purchaseOrder.getVendor() == null) {
			return;
		}
		for (PurchaseOrderItem orderItem : purchaseOrder.getOrderItems()) {
			MenuItem menuItem = orderItem.getMenuItem();
			if (menuItem == null) {
				continue;
			}
			Criteria criteria = session.createCriteria(InventoryVendorItems.class);
			criteria.add(Restrictions.eq(InventoryVendorItems.PROP_VENDOR, purchaseOrder.getVendor()));
			criteria.add(Restrictions.eq(InventoryVendorItems.PROP_ITEM, menuItem));
			criteria.setMaxResults(1);
			if (criteria.uniqueResult() == null) {
				InventoryVendorItems vendorItem = new InventoryVendorItems();
				vendorItem.setVendor(purchaseOrder.getVendor());
				vendorItem.setItem(menuItem);
				session.save(vendorItem);
			}
		}
	}
}
