/*
 * Offers Challan-specific persistence helpers layered over _RootDAO, with String ids. Lookups
 * combine getReferenceClass() with the id, and writes upcast the entity to Object so that the
 * generic inherited method runs. Results come back cast to Challan or String, and the shared
 * ChallanDAO comes from getInstance().
 */
package com.telvelix.model.dao;

import com.telvelix.model.Challan;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseChallanDAO extends _RootDAO {
	/**
	 * The public static field backs getInstance() and may also be set from outside.
	 */
	public static ChallanDAO instance;

	/**
	 * Return a singleton helper/DAO for this model object
	 * 
	 * @return
	 */
	public static ChallanDAO getInstance() {
		// It is created lazily, the first time it is needed, and reused on every later call.
		if (null == instance)
			instance = new ChallanDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Challan.class;
	}

	public Order getDefaultOrder() {
		// A null default order leaves sorting to whatever Order a caller passes to findAll.
		return null;
	}

	/* Database Helper methods */

	public Challan cast(Object object) {
		return (Challan) object;
	}

	public Challan get(java.lang.String id) throws HibernateException {
		return (Challan) get(getReferenceClass(), id);
	}

	public Challan get(java.lang.String id, Session s) throws HibernateException {
		return (Challan) get(getReferenceClass(), id, s);
	}

	public Challan load(java.lang.String id) throws HibernateException {
		return (Challan) load(getReferenceClass(), id);
	}

	public Challan load(java.lang.String id, Session s) throws HibernateException {
		return (Challan) load(getReferenceClass(), id, s);
	}

	public Challan loadInitialize(java.lang.String id, Session s) throws HibernateException {
		// If load returned an uninitialized proxy, initialization happens here while s is open, so
		// the fields can be read later.
		Challan obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public java.util.List<Challan> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public java.util.List<Challan> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<Challan> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(Challan challan) throws HibernateException {
		return (java.lang.String) super.save(challan);
	}

	public java.lang.String save(Challan challan, Session s) throws HibernateException {
		// The (Object) cast routes to the inherited save; the returned identifier is then cast to
		// String.
		return (java.lang.String) save((Object) challan, s);
	}

	public void saveOrUpdate(Challan challan) throws HibernateException {
		saveOrUpdate((Object) challan);
	}

	public void saveOrUpdate(Challan challan, Session s) throws HibernateException {
		saveOrUpdate((Object) challan, s);
	}

	public void update(Challan challan) throws HibernateException {
		update((Object) challan);
	}

	public void update(Challan challan, Session s) throws HibernateException {
		update((Object) challan, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Removal by id loads the entity first and then passes it to the Object-based delete.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Challan challan) throws HibernateException {
		delete((Object) challan);
	}

	public void delete(Challan challan, Session s) throws HibernateException {
		delete((Object) challan, s);
	}

	public void refresh(Challan challan, Session s) throws HibernateException {
		// Uses the caller's session s; the entity is cast to Object to reach the inherited
		// refresh.
		refresh((Object) challan, s);
	}

}
