/*
 * Keeps one StoreSessionControlDAO with a String-keyed StoreSessionControl lookup and typed
 * saveOrUpdate, update and delete.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.StoreSessionControl;

/**
 * Typed access to StoreSessionControl rows keyed by a String id.
 */
public abstract class BaseStoreSessionControlDAO extends _RootDAO {

	public static StoreSessionControlDAO instance;

	/**
	 * The first call creates the instance and later calls return it.
	 */
	public static StoreSessionControlDAO getInstance() {
		if (null == instance) instance = new StoreSessionControlDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return StoreSessionControl.class;
	}

	/**
	 * The result is cast to StoreSessionControl using the class from getReferenceClass().
	 */
	public StoreSessionControl get(String key) throws HibernateException {
		return (StoreSessionControl) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(StoreSessionControl obj) throws HibernateException {
		// The (Object) cast routes to the inherited saveOrUpdate. Without it this method would
		// call itself endlessly. update and delete follow the same pattern.
		saveOrUpdate((Object) obj);
	}

	public void update(StoreSessionControl obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(StoreSessionControl obj) throws HibernateException {
		delete((Object) obj);
	}
}
