/*
 * Shares one StoreSessionDAO with StoreSession-typed lookup and writes, all forwarding to the
 * generic inherited methods.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.StoreSession;

/**
 * Typed access to StoreSession rows keyed by a String id.
 */
public abstract class BaseStoreSessionDAO extends _RootDAO {

	public static StoreSessionDAO instance;

	/**
	 * Creates the instance when first asked and returns it unchanged on every later call.
	 */
	public static StoreSessionDAO getInstance() {
		if (null == instance) instance = new StoreSessionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return StoreSession.class;
	}

	public StoreSession get(String key) throws HibernateException {
		return (StoreSession) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(StoreSession obj) throws HibernateException {
		// Casting to Object makes the call reach the inherited saveOrUpdate instead of this
		// overload. update and delete do the same.
		saveOrUpdate((Object) obj);
	}

	public void update(StoreSession obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(StoreSession obj) throws HibernateException {
		delete((Object) obj);
	}
}
