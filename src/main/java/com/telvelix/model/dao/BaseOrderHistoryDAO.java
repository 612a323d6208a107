/*
 * Data access for OrderHistory records keyed by String ids, with no default ordering. Typed
 * methods call the Object-based operations of _RootDAO with OrderHistory.class and cast what comes
 * back. Each operation other than refresh has a form that runs inside a caller's Hibernate
 * Session. A delete by id loads the entry and then deletes that instance. The shared instance is
 * created lazily by getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OrderHistory;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseOrderHistoryDAO extends _RootDAO {

	/**
	 * Holds the shared instance returned by getInstance. The field is public and non-final, so it
	 * may be overwritten by other code.
	 */
	public static OrderHistoryDAO instance;

	/**
	 * Use this to more easily access the Data Access Object methods
	 */
	public static OrderHistoryDAO getInstance() {
		// Creates the DAO only when none exists yet. After that, each call returns the same
		// object.
		if (null == instance) instance = new OrderHistoryDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return OrderHistory.class;
	}

	public Order getDefaultOrder() {
		// Returns null, so no default ordering is defined for OrderHistory entries.
		return null;
	}

	@SuppressWarnings("unchecked")
	public OrderHistory cast(Object object) {
		// Null passes through unchanged, and an object of any other class raises
		// ClassCastException.
		return (OrderHistory) object;
	}

	public OrderHistory get(java.lang.String key) throws HibernateException {
		// getReferenceClass() directs the generic get to OrderHistory, with the String key as the
		// identifier.
		return (OrderHistory) get(getReferenceClass(), key);
	}

	public OrderHistory get(java.lang.String key, Session s) throws HibernateException {
		return (OrderHistory) get(getReferenceClass(), key, s);
	}

	public OrderHistory load(java.lang.String key) throws HibernateException {
		return (OrderHistory) load(getReferenceClass(), key);
	}

	public OrderHistory load(java.lang.String key, Session s) throws HibernateException {
		return (OrderHistory) load(getReferenceClass(), key, s);
	}

	public OrderHistory loadInitialize(java.lang.String key, Session s) throws HibernateException {
		OrderHistory obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Makes a lazily loaded proxy fetch its data while s is open, so the entry can be read
			// once the session has closed. Objects that are already initialized skip the call.
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<OrderHistory> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<OrderHistory> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<OrderHistory> findAll(Session s, Order defaultOrder) {
		// The caller's order is applied as given. The name defaultOrder does not mean
		// getDefaultOrder is used.
		return super.findAll(s, defaultOrder);
	}

	/* Generic methods */

	public java.lang.String save(OrderHistory orderHistory) throws HibernateException {
		// The generated identifier is cast to String, matching the key type of get, load and
		// delete by id.
		return (java.lang.String)super.save(orderHistory);
	}

	public java.lang.String save(OrderHistory orderHistory, Session s) throws HibernateException {
		// The Object cast selects the inherited generic save. Without it, the call would resolve
		// back to this overload.
		return (java.lang.String) save((Object) orderHistory, s);
	}

	public void saveOrUpdate(OrderHistory orderHistory) throws HibernateException {
		saveOrUpdate((Object) orderHistory);
	}

	public void saveOrUpdate(OrderHistory orderHistory, Session s) throws HibernateException {
		saveOrUpdate((Object) orderHistory, s);
	}

	public void update(OrderHistory orderHistory) throws HibernateException {
		update((Object) orderHistory);
	}

	public void update(OrderHistory orderHistory, Session s) throws HibernateException {
		update((Object) orderHistory, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Loads the entry for the id first, then deletes the loaded instance.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Using s for both the load and the delete keeps the two steps in the caller's session.
		delete((Object) load(id, s), s);
	}

	public void delete(OrderHistory orderHistory) throws HibernateException {
		delete((Object) orderHistory);
	}

	public void delete(OrderHistory orderHistory, Session s) throws HibernateException {
		delete((Object) orderHistory, s);
	}

	public void refresh(OrderHistory orderHistory, Session s) throws HibernateException {
		refresh((Object) orderHistory, s);
	}

}
