package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.PurchaseOrder;

/**
 * The generated part of the PurchaseOrder DAO: the shared instance and the typed operations.
 */
public abstract class BasePurchaseOrderDAO extends _RootDAO {

	public static PurchaseOrderDAO instance;

	public static PurchaseOrderDAO getInstance() {
		if (null == instance) {
			instance = new PurchaseOrderDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return PurchaseOrder.class;
	}

	public PurchaseOrder get(String key) {
		return (PurchaseOrder) get(getReferenceClass(), key);
	}

	public PurchaseOrder get(String key, Session s) {
		return (PurchaseOrder) get(getReferenceClass(), key, s);
	}

	public String save(PurchaseOrder obj) {
		return (String) super.save((Object) obj);
	}

	public String save(PurchaseOrder obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(PurchaseOrder obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(PurchaseOrder obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(PurchaseOrder obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(PurchaseOrder obj, Session s) {
		delete((Object) obj, s);
	}

	public void delete(PurchaseOrder obj) {
		delete((Object) obj);
	}

	/**
	 * The orders by number, vendor and creation time (any of them may be left out); without
	 * showClosed only the open ones (pending, verified, partially received).
	 */
	public java.util.List<PurchaseOrder> findBy(String poNumber, com.telvelix.model.InventoryVendor vendor, java.util.Date from, java.util.Date to,
			boolean showClosed) {
		java.util.List<Integer> openStatuses = java.util.Arrays.asList(PurchaseOrder.ORDER_PENDING, PurchaseOrder.ORDER_VERIFIED,
				PurchaseOrder.ORDER_PARTIALLY_RECEIVED);
		return getInstance().findBy(poNumber, vendor, from, to, null, null, showClosed ? null : openStatuses);
	}
}
