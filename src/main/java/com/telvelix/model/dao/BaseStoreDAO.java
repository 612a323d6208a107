package com.telvelix.model.dao;

import com.telvelix.model.Store;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed facade over _RootDAO: each method forwards to the untyped inherited helper and casts the
 * result to Store.
 */
public abstract class BaseStoreDAO extends _RootDAO {
	public static StoreDAO instance;

	/**
	 * Return a singleton helper/DAO for this object.
	 * Note: Do not use this if you have overridden the
	 * getReferenceClass() method in a subclass.
	 * If overridden, simply instantiate the DAO class.
	 */
	public static StoreDAO getInstance () {
		// Created on the first call and then reused; the field is public, so assigning it changes
		// what later calls return.
		if (null == instance) instance = new StoreDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return Store.class;
	}

	public Order getDefaultOrder () {
		// Sorts ascending on the "name" property.
		return Order.asc("name");
	}

	/**
	 * Unchecked cast: a non-Store object throws ClassCastException, and null comes back as null.
	 */
	public Store cast (Object object) {
		return (Store) object;
	}

	public Store get(String key) throws HibernateException {
		return (Store) get(getReferenceClass(), key);
	}

	public Store get(String key, Session s) throws HibernateException {
		return (Store) get(getReferenceClass(), key, s);
	}

	public Store load(String key) throws HibernateException {
		return (Store) load(getReferenceClass(), key);
	}

	public Store load(String key, Session s) throws HibernateException {
		return (Store) load(getReferenceClass(), key, s);
	}

	/**
	 * Return a persistent instance of the com.telvelix.model.Store class,
	 * initializing it if it is still an uninitialized proxy.
	 * 
	 * @param key a valid Store's key
	 * @return a persistent instance of com.telvelix.model.Store
	 * @throws HibernateException
	 */
	public Store loadInitialize (String key, Session s) throws HibernateException {
		// s must be open here, and still open when initialization runs below.
		Store obj = load(key, s);
		// Initialization needs s still open; afterwards the state can be read without the session.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	public List<Store> findAll() {
		return super.findAll();
	}


	public List<Store> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}


	public List<Store> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}



	public String save(Store store) throws HibernateException {
		// The returned identifier is cast to String, so a key of any other type throws
		// ClassCastException here.
		return (String) super.save(store);
	}

	public String save(Store store, Session s) throws HibernateException {
		// The (Object) cast selects the inherited overload; without it this call resolves to
		// itself and recurses.
		return (String) save((Object) store, s);
	}
	public void saveOrUpdate(Store store) throws HibernateException {
		// As in save(Store, Session), each (Object) cast below selects the inherited untyped
		// method; dropping it makes the call recurse into the typed overload.
		saveOrUpdate((Object) store);
	}

	public void saveOrUpdate(Store store, Session s) throws HibernateException {
		saveOrUpdate((Object) store, s);
	}

	public void update(Store store) throws HibernateException {
		update((Object) store);
	}

	public void update(Store store, Session s) throws HibernateException {
		update((Object) store, s);
	}

	public void delete(String key) throws HibernateException {
		// Deleting by key loads the object first and then deletes that instance.
		Object obj = load(key);
		delete(obj);
	}

	public void delete(String key, Session s) throws HibernateException {
		// Both the load and the delete run in s, so the instance deleted is the one s holds.
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(Store store) throws HibernateException {
		delete((Object) store);
	}

	public void delete(Store store, Session s) throws HibernateException {
		delete((Object) store, s);
	}

	public void refresh(Store store, Session s) throws HibernateException {
		// The (Object) cast picks the inherited refresh rather than this method.
		refresh((Object) store, s);
	}

}
