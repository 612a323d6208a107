/*
 * Typed data access for VisitorLog records keyed by a String identifier, built on the generic
 * operations inherited from _RootDAO. The entity class comes from getReferenceClass, results are
 * cast back to VisitorLog, and save hands back the String identifier. Records can be deleted
 * either as objects or by id, where the id is first turned into an object through load. A single
 * VisitorLogDAO is shared through the static instance field, and each operation can run with or
 * without a Session supplied by the caller.
 */
package com.telvelix.model.dao;

import com.telvelix.model.VisitorLog;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseVisitorLogDAO extends _RootDAO {
	/**
	 * Holds the shared VisitorLogDAO and is null until getInstance first runs; because it is
	 * public, other code can also set it.
	 */
	public static VisitorLogDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static VisitorLogDAO getInstance() {
		// The DAO is created on first use, and after that the same object is returned.
		if (null == instance)
			instance = new VisitorLogDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return com.telvelix.model.VisitorLog.class;
	}

	public Order getDefaultOrder () {
		// No default sort order is supplied for VisitorLog.
		return null;
	}

	/* Used to cast an object to the pojo */
	public com.telvelix.model.VisitorLog cast(Object object) {
		return (com.telvelix.model.VisitorLog) object;
	}

	public com.telvelix.model.VisitorLog get(java.lang.String key) throws HibernateException {
		// Fetches by String identifier for the VisitorLog entity class.
		return (com.telvelix.model.VisitorLog) get(getReferenceClass(), key);
	}

	public com.telvelix.model.VisitorLog get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.VisitorLog) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.VisitorLog load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.VisitorLog) load(getReferenceClass(), key);
	}

	public com.telvelix.model.VisitorLog load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.VisitorLog) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.VisitorLog loadInitialize(java.lang.String key, Session s) throws HibernateException {
		// Hibernate.initialize loads a lazy proxy's state while s is open, and the check skips the
		// call for an object that is already loaded.
		com.telvelix.model.VisitorLog obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<VisitorLog> findAll() {
		// Returns the inherited query result typed as a list of VisitorLog.
		return super.findAll();
	}

	public List<VisitorLog> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<VisitorLog> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(com.telvelix.model.VisitorLog visitorLog) throws HibernateException {
		// The identifier from the inherited save is cast to String, the key type used by get and
		// load.
		return (java.lang.String) super.save(visitorLog);
	}

	public java.lang.String save(com.telvelix.model.VisitorLog visitorLog, Session s) throws HibernateException {
		// The Object cast sends the call to the base save(Object, Session) instead of recursing
		// into this overload.
		return (java.lang.String) save((Object) visitorLog, s);
	}

	public void saveOrUpdate(com.telvelix.model.VisitorLog visitorLog) throws HibernateException {
		saveOrUpdate((Object) visitorLog);
	}

	public void saveOrUpdate(com.telvelix.model.VisitorLog visitorLog, Session s) throws HibernateException {
		saveOrUpdate((Object) visitorLog, s);
	}

	public void update(com.telvelix.model.VisitorLog visitorLog) throws HibernateException {
		update((Object) visitorLog);
	}

	public void update(com.telvelix.model.VisitorLog visitorLog, Session s) throws HibernateException {
		update((Object) visitorLog, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// The id is resolved to an object through load first, because the inherited delete works
		// on entity objects.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Loading and deleting in the same session s keeps the loaded object attached to the
		// session that deletes it.
		delete((Object) load(id, s), s);
	}

	public void delete(com.telvelix.model.VisitorLog visitorLog) throws HibernateException {
		delete((Object) visitorLog);
	}

	public void delete(com.telvelix.model.VisitorLog visitorLog, Session s) throws HibernateException {
		delete((Object) visitorLog, s);
	}

	public void refresh(com.telvelix.model.VisitorLog visitorLog, Session s) throws HibernateException {
		refresh((Object) visitorLog, s);
	}

}
