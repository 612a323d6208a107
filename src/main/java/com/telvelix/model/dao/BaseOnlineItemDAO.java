/*
 * Data access for OnlineItem records, keyed by String ids and ordered by name by default. Every
 * method narrows an Object-based _RootDAO operation by passing OnlineItem.class and casting the
 * result. Paired overloads either accept a Hibernate Session from the caller or leave session
 * handling to _RootDAO. Deleting by id loads the item first and then deletes that instance. A
 * shared instance is built lazily by getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OnlineItem;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseOnlineItemDAO extends _RootDAO {

	/**
	 * Holds the single instance handed out by getInstance. Because it is public and mutable,
	 * callers can also overwrite it.
	 */
	public static OnlineItemDAO instance;

	/**
	 * Use this to more easily access the Data Access Object methods
	 */
	public static OnlineItemDAO getInstance() {
		// The instance is created on the first call, and each later call returns it unchanged.
		if (null == instance) instance = new OnlineItemDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return OnlineItem.class;
	}

	public Order getDefaultOrder() {
		// Returns an ascending order on the "name" property. Items "Tea" and "Coffee", for
		// example, would list "Coffee" first.
		return (Order.asc("name"));
	}

	@SuppressWarnings("unchecked")
	public OnlineItem cast(Object object) {
		// Null is returned as null, and an object of another type throws ClassCastException.
		return (OnlineItem) object;
	}

	public OnlineItem get(java.lang.String key) throws HibernateException {
		// getReferenceClass() fixes the entity type, so the String key is looked up among
		// OnlineItem rows.
		return (OnlineItem) get(getReferenceClass(), key);
	}

	public OnlineItem get(java.lang.String key, Session s) throws HibernateException {
		return (OnlineItem) get(getReferenceClass(), key, s);
	}

	public OnlineItem load(java.lang.String key) throws HibernateException {
		return (OnlineItem) load(getReferenceClass(), key);
	}

	public OnlineItem load(java.lang.String key, Session s) throws HibernateException {
		return (OnlineItem) load(getReferenceClass(), key, s);
	}

	public OnlineItem loadInitialize(java.lang.String key, Session s) throws HibernateException {
		OnlineItem obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Forces a lazy proxy obtained through load to fetch its fields while s is open, so
			// the item can be used after the session ends. Already initialized objects skip the
			// fetch.
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<OnlineItem> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<OnlineItem> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<OnlineItem> findAll(Session s, Order defaultOrder) {
		// Applies whatever order the caller supplies, independent of getDefaultOrder.
		return super.findAll(s, defaultOrder);
	}

	/* Generic methods */

	public java.lang.String save(OnlineItem onlineItem) throws HibernateException {
		// The identifier returned by save is cast to String, the key type accepted by get, load
		// and delete by id.
		return (java.lang.String)super.save(onlineItem);
	}

	public java.lang.String save(OnlineItem onlineItem, Session s) throws HibernateException {
		// The Object cast selects the generic save of _RootDAO. Without it, this overload would
		// recurse.
		return (java.lang.String) save((Object) onlineItem, s);
	}

	public void saveOrUpdate(OnlineItem onlineItem) throws HibernateException {
		saveOrUpdate((Object) onlineItem);
	}

	public void saveOrUpdate(OnlineItem onlineItem, Session s) throws HibernateException {
		saveOrUpdate((Object) onlineItem, s);
	}

	public void update(OnlineItem onlineItem) throws HibernateException {
		update((Object) onlineItem);
	}

	public void update(OnlineItem onlineItem, Session s) throws HibernateException {
		update((Object) onlineItem, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Deletion by id is a load followed by a delete of the loaded item.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Passing s to both calls keeps the lookup and the removal in one session.
		delete((Object) load(id, s), s);
	}

	public void delete(OnlineItem onlineItem) throws HibernateException {
		delete((Object) onlineItem);
	}

	public void delete(OnlineItem onlineItem, Session s) throws HibernateException {
		delete((Object) onlineItem, s);
	}

	public void refresh(OnlineItem onlineItem, Session s) throws HibernateException {
		refresh((Object) onlineItem, s);
	}

}
