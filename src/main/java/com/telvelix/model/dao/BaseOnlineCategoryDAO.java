/*
 * Data access for OnlineCategory records, which are keyed by String ids and sorted by name by
 * default. Typed methods wrap the generic operations of _RootDAO by supplying OnlineCategory.class
 * and casting results and identifiers back. Most operations have a session-taking variant, so
 * several calls can share one Hibernate Session. Deleting by id first loads the category and then
 * removes that instance. A lazily built shared instance is available through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OnlineCategory;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseOnlineCategoryDAO extends _RootDAO {

	/**
	 * Holds the shared instance behind getInstance. It is public and mutable, so other code may
	 * replace it.
	 */
	public static OnlineCategoryDAO instance;

	/**
	 * Use this to more easily access the Data Access Object methods
	 */
	public static OnlineCategoryDAO getInstance() {
		// The DAO is built on the first call only, and later calls return the same instance.
		if (null == instance) instance = new OnlineCategoryDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return OnlineCategory.class;
	}

	public Order getDefaultOrder() {
		// Builds a new Hibernate Criteria order, ascending on the mapped property "name". For
		// example, categories named "Soup" and "Bread" would list "Bread" first.
		return (Order.asc("name"));
	}

	@SuppressWarnings("unchecked")
	public OnlineCategory cast(Object object) {
		// Unchecked narrowing. Null stays null, and a non-OnlineCategory object raises
		// ClassCastException.
		return (OnlineCategory) object;
	}

	public OnlineCategory get(java.lang.String key) throws HibernateException {
		// getReferenceClass() tells the generic get which entity the String key belongs to.
		return (OnlineCategory) get(getReferenceClass(), key);
	}

	public OnlineCategory get(java.lang.String key, Session s) throws HibernateException {
		return (OnlineCategory) get(getReferenceClass(), key, s);
	}

	public OnlineCategory load(java.lang.String key) throws HibernateException {
		return (OnlineCategory) load(getReferenceClass(), key);
	}

	public OnlineCategory load(java.lang.String key, Session s) throws HibernateException {
		return (OnlineCategory) load(getReferenceClass(), key, s);
	}

	public OnlineCategory loadInitialize(java.lang.String key, Session s) throws HibernateException {
		OnlineCategory obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Hibernate.initialize makes a possibly lazy proxy from load fetch its data while s is
			// open. This keeps the category readable once the session is closed, and the
			// isInitialized test avoids a redundant call.
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<OnlineCategory> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<OnlineCategory> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<OnlineCategory> findAll(Session s, Order defaultOrder) {
		// The order applied is the one passed in, which need not be the name ordering from
		// getDefaultOrder.
		return super.findAll(s, defaultOrder);
	}

	/* Generic methods */

	public java.lang.String save(OnlineCategory onlineCategory) throws HibernateException {
		// The generated identifier is cast to String to match the key type used elsewhere in this
		// DAO.
		return (java.lang.String)super.save(onlineCategory);
	}

	public java.lang.String save(OnlineCategory onlineCategory, Session s) throws HibernateException {
		// The Object cast picks the inherited generic save. Without it, this method would call
		// itself.
		return (java.lang.String) save((Object) onlineCategory, s);
	}

	public void saveOrUpdate(OnlineCategory onlineCategory) throws HibernateException {
		saveOrUpdate((Object) onlineCategory);
	}

	public void saveOrUpdate(OnlineCategory onlineCategory, Session s) throws HibernateException {
		saveOrUpdate((Object) onlineCategory, s);
	}

	public void update(OnlineCategory onlineCategory) throws HibernateException {
		update((Object) onlineCategory);
	}

	public void update(OnlineCategory onlineCategory, Session s) throws HibernateException {
		update((Object) onlineCategory, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Deleting by id loads the category with that id first and then deletes the loaded
		// instance.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Load and delete share the caller's session s, so the same session both finds and removes
		// the row.
		delete((Object) load(id, s), s);
	}

	public void delete(OnlineCategory onlineCategory) throws HibernateException {
		delete((Object) onlineCategory);
	}

	public void delete(OnlineCategory onlineCategory, Session s) throws HibernateException {
		delete((Object) onlineCategory, s);
	}

	public void refresh(OnlineCategory onlineCategory, Session s) throws HibernateException {
		refresh((Object) onlineCategory, s);
	}

}
