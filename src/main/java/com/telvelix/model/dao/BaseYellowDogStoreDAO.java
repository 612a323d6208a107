/*
 * Typed Hibernate access for YellowDogStore records keyed by String, delegating every operation to
 * the Object-based methods of _RootDAO. getReferenceClass points the inherited get and load at
 * YellowDogStore, and getDefaultOrder offers ascending sorting by name. Wrappers cast entities to
 * Object on the way in and cast results back to YellowDogStore or String on the way out. Each
 * operation comes in one form with a caller's Session and one without.
 */
package com.telvelix.model.dao;

import com.telvelix.model.YellowDogStore;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 *         Base DAO for Hibernate entity com.telvelix.model.YellowDogStore
 * 
 */
public abstract class BaseYellowDogStoreDAO extends _RootDAO {

	/**
	 * Shared DAO built lazily by getInstance; it is public, so it can be read or replaced
	 * directly.
	 */
	public static YellowDogStoreDAO instance;

	/**
	 * Return a singleton helper/DAO
	 * 
	 * @return YellowDogStoreDAO
	 */
	public static YellowDogStoreDAO getInstance() {
		// Creates the YellowDogStoreDAO only when none exists yet.
		if (null == instance)
			instance = new YellowDogStoreDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return com.telvelix.model.YellowDogStore.class;
	}

	@Override
	public Order getDefaultOrder() {
		// Ascending on the property named name.
		return Order.asc("name");
	}

	public YellowDogStore cast(Object object) {
		return (YellowDogStore) object;
	}

	public YellowDogStore get(java.lang.String key) throws org.hibernate.HibernateException {
		return (YellowDogStore) get(getReferenceClass(), key);
	}

	public YellowDogStore get(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (YellowDogStore) get(getReferenceClass(), key, s);
	}

	/**
	 * Delegates to the root load for YellowDogStore.class and casts its result.
	 */
	public YellowDogStore load(java.lang.String key) throws org.hibernate.HibernateException {
		return (YellowDogStore) load(getReferenceClass(), key);
	}

	public YellowDogStore load(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (YellowDogStore) load(getReferenceClass(), key, s);
	}

	public YellowDogStore loadInitialize(java.lang.String key, Session s) throws org.hibernate.HibernateException {

		YellowDogStore obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Skips initialization when load already returned a loaded object; otherwise forces
			// the proxy to read its state while s is open.
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<YellowDogStore> findAll() {
		return super.findAll();
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<YellowDogStore> findAll(Order defaultOrder) {
		// The caller's Order is handed to the root findAll, and the list is narrowed by an
		// unchecked cast.
		return super.findAll(defaultOrder);
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<YellowDogStore> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(YellowDogStore yellowDogStore) throws org.hibernate.HibernateException {
		// The identifier from the root save is cast to String, the key type used throughout this
		// DAO.
		return (String) super.save(yellowDogStore);
	}

	public String save(YellowDogStore yellowDogStore, Session s) throws org.hibernate.HibernateException {
		return (String) save((Object) yellowDogStore, s);
	}

	public void saveOrUpdate(YellowDogStore yellowDogStore) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) yellowDogStore);
	}

	public void saveOrUpdate(YellowDogStore yellowDogStore, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) yellowDogStore, s);
	}

	public void update(YellowDogStore yellowDogStore) throws org.hibernate.HibernateException {
		update((Object) yellowDogStore);
	}

	public void update(YellowDogStore yellowDogStore, Session s) throws org.hibernate.HibernateException {
		update((Object) yellowDogStore, s);
	}

	public void delete(java.lang.String id) throws org.hibernate.HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws org.hibernate.HibernateException {
		// Looks up and deletes within the same session s.
		delete((Object) load(id, s), s);
	}

	public void delete(YellowDogStore yellowDogStore) throws org.hibernate.HibernateException {
		delete((Object) yellowDogStore);
	}

	public void delete(YellowDogStore yellowDogStore, Session s) throws org.hibernate.HibernateException {
		delete((Object) yellowDogStore, s);
	}

	public void refresh(YellowDogStore yellowDogStore, Session s) throws org.hibernate.HibernateException {
		refresh((Object) yellowDogStore, s);
	}

}
