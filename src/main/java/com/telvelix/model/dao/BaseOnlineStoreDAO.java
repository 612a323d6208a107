/*
 * Data access for OnlineStore records identified by String keys, with no default ordering. Each
 * typed method passes OnlineStore.class to a generic _RootDAO operation and casts the result back
 * to OnlineStore or String. Session-taking variants let callers keep several operations in one
 * Hibernate Session. Deleting by id loads the store first and then deletes the loaded instance. A
 * lazily created shared instance is exposed through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OnlineStore;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseOnlineStoreDAO extends _RootDAO {

	/**
	 * Holds the shared instance for getInstance. It is public and non-final, so it can be
	 * reassigned from elsewhere.
	 */
	public static OnlineStoreDAO instance;

	/**
	 * Use this to more easily access the Data Access Object methods
	 */
	public static OnlineStoreDAO getInstance() {
		// The object is built only while the field is null, so every later call reuses the same
		// object.
		if (null == instance) instance = new OnlineStoreDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return OnlineStore.class;
	}

	public Order getDefaultOrder() {
		// Returns null, so no default Criteria ordering is defined for OnlineStore.
		return null;
	}

	@SuppressWarnings("unchecked")
	public OnlineStore cast(Object object) {
		// The cast lets null through and rejects any non-OnlineStore object with
		// ClassCastException.
		return (OnlineStore) object;
	}

	public OnlineStore get(java.lang.String key) throws HibernateException {
		// The lookup targets OnlineStore through getReferenceClass(), using the String key as the
		// identifier.
		return (OnlineStore) get(getReferenceClass(), key);
	}

	public OnlineStore get(java.lang.String key, Session s) throws HibernateException {
		return (OnlineStore) get(getReferenceClass(), key, s);
	}

	public OnlineStore load(java.lang.String key) throws HibernateException {
		return (OnlineStore) load(getReferenceClass(), key);
	}

	public OnlineStore load(java.lang.String key, Session s) throws HibernateException {
		return (OnlineStore) load(getReferenceClass(), key, s);
	}

	public OnlineStore loadInitialize(java.lang.String key, Session s) throws HibernateException {
		OnlineStore obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Hibernate.initialize loads a lazy proxy's state while s is still open, so the
			// store's fields stay readable after the session closes. The isInitialized test skips
			// this when the data is already loaded.
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<OnlineStore> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<OnlineStore> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<OnlineStore> findAll(Session s, Order defaultOrder) {
		// The order argument comes from the caller. getDefaultOrder is not consulted by this
		// overload.
		return super.findAll(s, defaultOrder);
	}

	/* Generic methods */

	public java.lang.String save(OnlineStore onlineStore) throws HibernateException {
		// The generated identifier is cast to String. A mapping with a non-String identifier would
		// make this cast throw ClassCastException.
		return (java.lang.String)super.save(onlineStore);
	}

	public java.lang.String save(OnlineStore onlineStore, Session s) throws HibernateException {
		// The cast to Object routes the call to the generic save of _RootDAO instead of to this
		// same method.
		return (java.lang.String) save((Object) onlineStore, s);
	}

	public void saveOrUpdate(OnlineStore onlineStore) throws HibernateException {
		saveOrUpdate((Object) onlineStore);
	}

	public void saveOrUpdate(OnlineStore onlineStore, Session s) throws HibernateException {
		saveOrUpdate((Object) onlineStore, s);
	}

	public void update(OnlineStore onlineStore) throws HibernateException {
		update((Object) onlineStore);
	}

	public void update(OnlineStore onlineStore, Session s) throws HibernateException {
		update((Object) onlineStore, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Loads the store for the id and passes that instance to the generic delete.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// The load and the delete both run in the caller's session s.
		delete((Object) load(id, s), s);
	}

	public void delete(OnlineStore onlineStore) throws HibernateException {
		delete((Object) onlineStore);
	}

	public void delete(OnlineStore onlineStore, Session s) throws HibernateException {
		delete((Object) onlineStore, s);
	}

	public void refresh(OnlineStore onlineStore, Session s) throws HibernateException {
		refresh((Object) onlineStore, s);
	}

}
