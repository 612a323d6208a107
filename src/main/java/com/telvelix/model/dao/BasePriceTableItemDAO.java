/*
 * Typed DAO for PriceTableItem with a lazily created shared instance, lookup by String key and a
 * sessionless saveOrUpdate. It offers no typed update or delete.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.PriceTableItem;

/**
 * Typed access to PriceTableItem rows keyed by a String id.
 */
public abstract class BasePriceTableItemDAO extends _RootDAO {

	public static PriceTableItemDAO instance;

	public static PriceTableItemDAO getInstance() {
		if (null == instance) instance = new PriceTableItemDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return PriceTableItem.class;
	}

	public PriceTableItem get(String key) throws HibernateException {
		return (PriceTableItem) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(PriceTableItem obj) throws HibernateException {
		// The Object cast routes to the inherited saveOrUpdate(Object) rather than back into this
		// method.
		saveOrUpdate((Object) obj);
	}
}
