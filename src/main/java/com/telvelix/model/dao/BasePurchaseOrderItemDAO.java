/*
 * Hands out one shared PurchaseOrderItemDAO and PurchaseOrderItem-typed reads and writes. Each
 * method forwards to the matching generic inherited method, with getReferenceClass naming the
 * entity and the result cast back.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.PurchaseOrderItem;

/**
 * The generated part of the PurchaseOrderItem DAO: the shared instance and the typed operations.
 */
public abstract class BasePurchaseOrderItemDAO extends _RootDAO {

	public static PurchaseOrderItemDAO instance;

	/**
	 * Builds the instance on the first call and returns that same object after that, unless
	 * something reassigns the public field.
	 */
	public static PurchaseOrderItemDAO getInstance() {
		if (null == instance) {
			instance = new PurchaseOrderItemDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return PurchaseOrderItem.class;
	}

	public PurchaseOrderItem get(String key) {
		return (PurchaseOrderItem) get(getReferenceClass(), key);
	}

	public PurchaseOrderItem get(String key, Session s) {
		return (PurchaseOrderItem) get(getReferenceClass(), key, s);
	}

	public String save(PurchaseOrderItem obj) {
		// The (Object) cast selects the inherited generic save. The String cast throws
		// ClassCastException if the generated id is of another type.
		return (String) super.save((Object) obj);
	}

	public String save(PurchaseOrderItem obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(PurchaseOrderItem obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(PurchaseOrderItem obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(PurchaseOrderItem obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(PurchaseOrderItem obj, Session s) {
		delete((Object) obj, s);
	}
}
