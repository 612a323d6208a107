/*
 * Typed DAO for PriceTable: a lazily created shared PriceTableDAO, get by String key, and
 * sessionless saveOrUpdate, update and delete that pass the entity as Object to the inherited
 * generic methods.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.PriceTable;

/**
 * Typed access to PriceTable rows keyed by a String id.
 */
public abstract class BasePriceTableDAO extends _RootDAO {

	public static PriceTableDAO instance;

	public static PriceTableDAO getInstance() {
		// Builds PriceTableDAO on the first call only; later calls return the cached object.
		if (null == instance) instance = new PriceTableDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return PriceTable.class;
	}

	public PriceTable get(String key) throws HibernateException {
		return (PriceTable) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(PriceTable obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(PriceTable obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(PriceTable obj) throws HibernateException {
		delete((Object) obj);
	}
}
