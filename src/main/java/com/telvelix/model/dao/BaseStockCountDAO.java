/*
 * Provides a shared StockCountDAO and StockCount-typed lookup and writes over the generic
 * inherited methods.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.StockCount;

/**
 * Typed access to StockCount rows keyed by a String id.
 */
public abstract class BaseStockCountDAO extends _RootDAO {

	public static StockCountDAO instance;

	/**
	 * Built lazily on the first call and reused afterwards.
	 */
	public static StockCountDAO getInstance() {
		if (null == instance) instance = new StockCountDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return StockCount.class;
	}

	public StockCount get(String key) throws HibernateException {
		return (StockCount) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(StockCount obj) throws HibernateException {
		// The (Object) cast chooses the inherited method over this overload, which would otherwise
		// call itself. update and delete rely on the same cast.
		saveOrUpdate((Object) obj);
	}

	public void update(StockCount obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(StockCount obj) throws HibernateException {
		delete((Object) obj);
	}
}
