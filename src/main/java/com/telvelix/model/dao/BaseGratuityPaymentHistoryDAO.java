/*
 * Typed data access for GratuityPaymentHistory records, built on the untyped persistence methods
 * inherited from _RootDAO. Each lookup passes getReferenceClass() up with a String key and casts
 * the result back. Each write upcasts the entity to Object, so overload resolution picks the
 * inherited method and not this class's own overload, which would call itself forever. Overloads
 * that take a Session work inside the caller's session. One shared instance is handed out by
 * getInstance().
 */
package com.telvelix.model.dao;

import com.telvelix.model.GratuityPaymentHistory;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseGratuityPaymentHistoryDAO extends _RootDAO  {
	
	/**
	 * Holds the shared DAO, typed as the concrete subclass; it is public and not final, so outside
	 * code can also assign it.
	 */
	public static GratuityPaymentHistoryDAO instance;
	
	public BaseGratuityPaymentHistoryDAO() {}

	/**
	 * Builds the DAO only while the field is still null, then returns that same object on every
	 * later call.
	 */
	public static GratuityPaymentHistoryDAO getInstance() {
		if (null == instance) instance = new GratuityPaymentHistoryDAO();
		return instance;
	}

	/**
	 * The entity class that every key-based get and load below passes to the inherited lookup.
	 */
	public Class getReferenceClass() {
		return GratuityPaymentHistory.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Plain downcast: null comes back as null, and an object of any other type throws
	 * ClassCastException.
	 */
	public GratuityPaymentHistory cast(Object object) {
		return (GratuityPaymentHistory) object;
	}
	
	public GratuityPaymentHistory get(String key) throws HibernateException {
		return (GratuityPaymentHistory) get(getReferenceClass(), key);
	}

	public GratuityPaymentHistory get(String key, Session s) throws HibernateException {
		return (GratuityPaymentHistory) get(getReferenceClass(), key, s);
	}

	public GratuityPaymentHistory load(String key) throws HibernateException {
		return (GratuityPaymentHistory) load(getReferenceClass(), key);
	}

	public GratuityPaymentHistory load(String key, Session s) throws HibernateException {
		return (GratuityPaymentHistory) load(getReferenceClass(), key, s);
	}
	
	/**
	 * Loads by key in session s and, if Hibernate returns an uninitialized proxy, forces its state
	 * to be fetched now so it can be read after s is closed; s must still be open when this runs.
	 */
	public GratuityPaymentHistory loadInitialize(String key, Session s) throws HibernateException {
		GratuityPaymentHistory obj = load(key, s);
		if(!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<GratuityPaymentHistory> findAll() {
		return super.findAll();
	}


	public List<GratuityPaymentHistory> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<GratuityPaymentHistory> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	/**
	 * The inherited save returns the identifier as Object; casting it to String means this
	 * entity's key must be a String, or this line throws ClassCastException.
	 */
	public String save(GratuityPaymentHistory gratuityPaymentHistory) throws HibernateException {
		return (String) super.save(gratuityPaymentHistory);
	}

	public String save(GratuityPaymentHistory gratuityPaymentHistory, Session s) throws HibernateException {
		return (String) save((Object) gratuityPaymentHistory, s);
	}

	public void saveOrUpdate(GratuityPaymentHistory gratuityPaymentHistory) throws HibernateException {
		saveOrUpdate((Object) gratuityPaymentHistory);
	}

	public void saveOrUpdate(GratuityPaymentHistory gratuityPaymentHistory, Session s) throws HibernateException {
		saveOrUpdate((Object) gratuityPaymentHistory, s);
	}

	public void update(GratuityPaymentHistory gratuityPaymentHistory) throws HibernateException {
		update((Object) gratuityPaymentHistory);
	}

	public void update(GratuityPaymentHistory gratuityPaymentHistory, Session s) throws HibernateException {
		update((Object) gratuityPaymentHistory, s);
	}

	/**
	 * Deletion works on an entity, not a key, so the key is first resolved through load(key) and
	 * the resulting object is passed on.
	 */
	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	public void delete(String key, Session s)  throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(GratuityPaymentHistory gratuityPaymentHistory) throws HibernateException {
		delete((Object) gratuityPaymentHistory);
	}
	
	public void delete(GratuityPaymentHistory gratuityPaymentHistory, Session s) throws HibernateException {
		delete((Object) gratuityPaymentHistory, s);
	}
	
	public void refresh(GratuityPaymentHistory gratuityPaymentHistory, Session s) throws HibernateException {
		refresh((Object) gratuityPaymentHistory, s);
	}
	
}
