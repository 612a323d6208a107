/*
 * Maps DischargeRecord operations onto the generic persistence methods inherited from _RootDAO,
 * with String identifiers. Id-based calls pass getReferenceClass() so the inherited code targets
 * the DischargeRecord mapping, and entity-based calls cast to Object to reach the inherited
 * overloads. Return values are cast back to DischargeRecord or String. Overloads with and without
 * a Session let a caller pick between its own session and _RootDAO's handling, and getInstance()
 * shares one DischargeRecordDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.DischargeRecord;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseDischargeRecordDAO extends _RootDAO {
	/**
	 * Cached DAO used by getInstance(); the field is public, so it can also be set directly.
	 */
	public static DischargeRecordDAO instance;

	/**
	 * Return a singleton helper/DAO for this model object
	 * 
	 * @return
	 */
	public static DischargeRecordDAO getInstance() {
		// Only when the field is null is a new DischargeRecordDAO made; after that the cached one
		// is returned.
		if (null == instance)
			instance = new DischargeRecordDAO();
		return instance;
	}

	public Class getReferenceClass() {
		// Used as the target class for every id-based get, load and delete below.
		return com.telvelix.model.DischargeRecord.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	/* Database Helper methods */

	public DischargeRecord cast(Object object) {
		// A null argument is returned as null; any non-DischargeRecord argument throws
		// ClassCastException.
		return (DischargeRecord) object;
	}

	public DischargeRecord get(java.lang.String id) throws HibernateException {
		return (DischargeRecord) get(getReferenceClass(), id);
	}

	public DischargeRecord get(java.lang.String id, Session s) throws HibernateException {
		return (DischargeRecord) get(getReferenceClass(), id, s);
	}

	public DischargeRecord load(java.lang.String id) throws HibernateException {
		return (DischargeRecord) load(getReferenceClass(), id);
	}

	public DischargeRecord load(java.lang.String id, Session s) throws HibernateException {
		return (DischargeRecord) load(getReferenceClass(), id, s);
	}

	public DischargeRecord loadInitialize(java.lang.String id, Session s) throws HibernateException {
		DischargeRecord obj = load(id, s);
		// Forcing initialization while s is open ensures the record's state is actually loaded
		// before it is returned.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public java.util.List<DischargeRecord> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public java.util.List<DischargeRecord> findAll(Order defaultOrder) {
		// The inherited list is returned as DischargeRecord elements without per-element checks,
		// so a wrong element would fail only when it is read.
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<DischargeRecord> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(DischargeRecord dischargeRecord) throws HibernateException {
		return (java.lang.String) super.save(dischargeRecord);
	}

	public java.lang.String save(DischargeRecord dischargeRecord, Session s) throws HibernateException {
		// The (Object) cast avoids recursion into this method; the identifier is returned as a
		// String.
		return (java.lang.String) save((Object) dischargeRecord, s);
	}

	public void saveOrUpdate(DischargeRecord dischargeRecord) throws HibernateException {
		saveOrUpdate((Object) dischargeRecord);
	}

	public void saveOrUpdate(DischargeRecord dischargeRecord, Session s) throws HibernateException {
		// Upcasting to Object selects the inherited saveOrUpdate that takes a Session.
		saveOrUpdate((Object) dischargeRecord, s);
	}

	public void update(DischargeRecord dischargeRecord) throws HibernateException {
		update((Object) dischargeRecord);
	}

	public void update(DischargeRecord dischargeRecord, Session s) throws HibernateException {
		update((Object) dischargeRecord, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// The entity is loaded by id first, because the inherited delete takes an object rather
		// than a key.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(DischargeRecord dischargeRecord) throws HibernateException {
		delete((Object) dischargeRecord);
	}

	public void delete(DischargeRecord dischargeRecord, Session s) throws HibernateException {
		delete((Object) dischargeRecord, s);
	}

	public void refresh(DischargeRecord dischargeRecord, Session s) throws HibernateException {
		// Forwards the refresh to _RootDAO within session s.
		refresh((Object) dischargeRecord, s);
	}

}
