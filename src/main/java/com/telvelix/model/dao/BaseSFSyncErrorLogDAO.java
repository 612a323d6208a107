/*
 * Typed Hibernate access for SFSyncErrorLog records keyed by String, layered over the generic
 * _RootDAO methods. The reference class steers the inherited get and load to SFSyncErrorLog, and
 * no default order is set. Every wrapper casts its argument to Object and its result back.
 * getInstance hands out one shared DAO, and each operation has a variant that runs in a Session
 * supplied by the caller.
 */
package com.telvelix.model.dao;

import com.telvelix.model.SFSyncErrorLog;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Base DAO for Hibernate entity com.telvelix.model.SFSyncErrorLog
 * 
 */
public abstract class BaseSFSyncErrorLogDAO extends _RootDAO{

	/**
	 * One shared DAO, filled in by getInstance on first use.
	 */
	public static SFSyncErrorLogDAO instance;

	/**
	 * Return a singleton helper/DAO
	 * 
	 * @return SFSyncErrorLogDAO
	 */
	public static SFSyncErrorLogDAO getInstance() {
		if (null == instance)
			instance = new SFSyncErrorLogDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return com.telvelix.model.SFSyncErrorLog.class;
	}

	@Override
	public Order getDefaultOrder() {
		// No default ordering is declared, so the name-based sort used for some entities does not
		// apply here.
		return null;
	}

	/**
	 * Null stays null, and an object of another class throws ClassCastException.
	 */
	public SFSyncErrorLog cast(Object object) {
		return (SFSyncErrorLog) object;
	}

	public SFSyncErrorLog get(java.lang.String key) throws org.hibernate.HibernateException {
		// Generic get with SFSyncErrorLog.class, then narrowed; the cast also accepts a null
		// result.
		return (SFSyncErrorLog) get(getReferenceClass(), key);
	}

	public SFSyncErrorLog get(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (SFSyncErrorLog) get(getReferenceClass(), key, s);
	}

	public SFSyncErrorLog load(java.lang.String key) throws org.hibernate.HibernateException {
		return (SFSyncErrorLog) load(getReferenceClass(), key);
	}

	public SFSyncErrorLog load(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (SFSyncErrorLog) load(getReferenceClass(), key, s);
	}

	public SFSyncErrorLog loadInitialize(java.lang.String key, Session s) throws org.hibernate.HibernateException {

		SFSyncErrorLog obj = load(key, s);
		// The result of load may be a lazy proxy; initializing it while s is open means its fields
		// are read from the database now.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<SFSyncErrorLog> findAll() {
		// Unchecked narrowing of the inherited list; the elements are not checked one by one.
		return super.findAll();
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<SFSyncErrorLog> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<SFSyncErrorLog> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(SFSyncErrorLog sfSyncErrorLog) throws org.hibernate.HibernateException {
		// Cast to String to match this entity's String keys; any other identifier type would throw
		// ClassCastException.
		return (String) super.save(sfSyncErrorLog);
	}

	public String save(SFSyncErrorLog sfSyncErrorLog, Session s) throws org.hibernate.HibernateException {
		return (String) save((Object) sfSyncErrorLog, s);
	}

	public void saveOrUpdate(SFSyncErrorLog sfSyncErrorLog) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) sfSyncErrorLog);
	}

	public void saveOrUpdate(SFSyncErrorLog sfSyncErrorLog, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) sfSyncErrorLog, s);
	}

	public void update(SFSyncErrorLog sfSyncErrorLog) throws org.hibernate.HibernateException {
		update((Object) sfSyncErrorLog);
	}

	public void update(SFSyncErrorLog sfSyncErrorLog, Session s) throws org.hibernate.HibernateException {
		update((Object) sfSyncErrorLog, s);
	}

	public void delete(java.lang.String id) throws org.hibernate.HibernateException {
		// Deleting by key loads the object first, then deletes that object.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws org.hibernate.HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(SFSyncErrorLog sfSyncErrorLog) throws org.hibernate.HibernateException {
		delete((Object) sfSyncErrorLog);
	}

	public void delete(SFSyncErrorLog sfSyncErrorLog, Session s) throws org.hibernate.HibernateException {
		delete((Object) sfSyncErrorLog, s);
	}

	public void refresh(SFSyncErrorLog sfSyncErrorLog, Session s) throws org.hibernate.HibernateException {
		refresh((Object) sfSyncErrorLog, s);
	}

}
