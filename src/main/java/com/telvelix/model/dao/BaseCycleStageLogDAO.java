/*
 * Typed data access for CycleStageLog entries over the generic helpers of _RootDAO. Wrappers pin
 * the entity class to CycleStageLog and cast what the helpers return, giving callers CycleStageLog
 * results and String keys. Each operation except refresh exists both without a Session, relying on
 * _RootDAO for the session, and with a Session supplied by the caller. getInstance shares a single
 * CycleStageLogDAO, and the default order lists logs by creation time.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CycleStageLog;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseCycleStageLogDAO extends _RootDAO {
	/**
	 * Public mutable field; setting it to null makes the next getInstance call build a fresh DAO.
	 */
	public static CycleStageLogDAO instance;

	/**
	 * Return a singleton instance of this DAO
	 * 
	 * @return an instance of CycleStageLogDAO
	 */
	public static CycleStageLogDAO getInstance() {
		// The first call creates the DAO; every later call reuses it.
		if (null == instance) instance = new CycleStageLogDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return CycleStageLog.class;
	}

	public Order getDefaultOrder() {
		// Descending createdDate puts the most recent log first when this order is applied;
		// createdDate must be a mapped property of CycleStageLog.
		return Order.desc("createdDate");
	}

	public CycleStageLog cast(Object object) {
		return (CycleStageLog) object;
	}

	public CycleStageLog get(java.lang.String key) throws HibernateException {
		return (CycleStageLog) get(getReferenceClass(), key);
	}

	public CycleStageLog get(java.lang.String key, Session s) throws HibernateException {
		return (CycleStageLog) get(getReferenceClass(), key, s);
	}

	public CycleStageLog load(java.lang.String key) throws HibernateException {
		return (CycleStageLog) load(getReferenceClass(), key);
	}

	public CycleStageLog load(java.lang.String key, Session s) throws HibernateException {
		return (CycleStageLog) load(getReferenceClass(), key, s);
	}

	public CycleStageLog loadInitialize(java.lang.String key, Session s) throws HibernateException {
		// Forces any lazy proxy from load to fetch its state through s now, so the log can be read
		// after s is closed.
		CycleStageLog obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}


	public List<CycleStageLog> findAll() {
		return super.findAll();
	}


	public List<CycleStageLog> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * The inherited list is treated as List<CycleStageLog> without per-element checks, hence the
	 * suppressed warning.
	 */
	@SuppressWarnings("unchecked")
	public List<CycleStageLog> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(CycleStageLog cycleStageLog) throws HibernateException {
		// Casting the generated identifier to String relies on CycleStageLog ids being Strings, as
		// the key parameters assume.
		return (String) super.save(cycleStageLog);
	}

	public java.lang.String save(CycleStageLog cycleStageLog, Session s) throws HibernateException {
		return (java.lang.String) save((Object) cycleStageLog, s);
	}

	public void saveOrUpdate(CycleStageLog cycleStageLog) throws HibernateException {
		saveOrUpdate((Object) cycleStageLog);
	}

	public void saveOrUpdate(CycleStageLog cycleStageLog, Session s) throws HibernateException {
		saveOrUpdate((Object) cycleStageLog, s);
	}

	public void update(CycleStageLog cycleStageLog) throws HibernateException {
		update((Object) cycleStageLog);
	}

	public void update(CycleStageLog cycleStageLog, Session s) throws HibernateException {
		update((Object) cycleStageLog, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// An id is first turned into a loaded entity, since the inherited delete acts on objects.
		CycleStageLog cycleStageLog = load(id);
		delete((Object) cycleStageLog);
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		CycleStageLog cycleStageLog = load(id, s);
		delete((Object) cycleStageLog, s);
	}

	public void delete(CycleStageLog cycleStageLog) throws HibernateException {
		delete((Object) cycleStageLog);
	}

	public void delete(CycleStageLog cycleStageLog, Session s) throws HibernateException {
		delete((Object) cycleStageLog, s);
	}

	public void refresh(CycleStageLog cycleStageLog, Session s) throws HibernateException {
		refresh((Object) cycleStageLog, s);
	}
}
