/*
 * Copies a purchase order item's customers from its stored row, loading them fully inside a short
 * session.
 */
package com.telvelix.model.dao;

import org.hibernate.Hibernate;
import org.hibernate.Session;

import com.telvelix.model.PurchaseOrderItem;

public class PurchaseOrderItemDAO extends BasePurchaseOrderItemDAO {

	public PurchaseOrderItemDAO() {
	}

	/**
	 * Reads the stored item's customers into the given item (a saved item only).
	 */
	public void loadCustomers(PurchaseOrderItem purchaseOrderItem) {
		if (purchaseOrderItem.getId() == null) {
			return;
		}
		try (Session session = createNewSession()) {
			PurchaseOrderItem stored = get(purchaseOrderItem.getId(), session);
			if (stored != null) {
				// Loading the collection before the session closes lets the caller read it
				// afterwards without lazy loading.
				Hibernate.initialize(stored.getCustomers());
				purchaseOrderItem.setCustomers(stored.getCustomers());
			}
		}
	}

	/**
	 * Same effect as loadCustomers, to which it delegates.
	 */
	public void initializeCustomers(PurchaseOrderItem purchaseOrderItem) {
		loadCustomers(purchaseOrderItem);
	}
}
