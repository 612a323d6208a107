/*
 * Gives BloodInventory records typed find, save, update, delete and refresh operations over
 * _RootDAO, with String primary keys. Lookups pair the id with getReferenceClass(), and writes
 * cast the entity to Object so that the inherited overload runs. The results are cast back to
 * BloodInventory or String. Callers reach the single shared BloodInventoryDAO through
 * getInstance().
 */
package com.telvelix.model.dao;

import com.telvelix.model.BloodInventory;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseBloodInventoryDAO extends _RootDAO {
	public static BloodInventoryDAO instance;

	/**
	 * Return a singleton helper/DAO for this model object
	 * 
	 * @return
	 */
	public static BloodInventoryDAO getInstance() {
		// The instance is created on demand the first time this is called, and the same object is
		// returned after that.
		if (null == instance)
			instance = new BloodInventoryDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.BloodInventory.class;
	}

	public Order getDefaultOrder() {
		// No ordering is supplied here; findAll callers pass their own Order when they need one.
		return null;
	}

	/* Database Helper methods */

	public BloodInventory cast(Object object) {
		// A non-BloodInventory argument throws ClassCastException; null passes through unchanged.
		return (BloodInventory) object;
	}

	public BloodInventory get(java.lang.String id) throws HibernateException {
		return (BloodInventory) get(getReferenceClass(), id);
	}

	public BloodInventory get(java.lang.String id, Session s) throws HibernateException {
		return (BloodInventory) get(getReferenceClass(), id, s);
	}

	public BloodInventory load(java.lang.String id) throws HibernateException {
		return (BloodInventory) load(getReferenceClass(), id);
	}

	public BloodInventory load(java.lang.String id, Session s) throws HibernateException {
		return (BloodInventory) load(getReferenceClass(), id, s);
	}

	public BloodInventory loadInitialize(java.lang.String id, Session s) throws HibernateException {
		BloodInventory obj = load(id, s);
		// Hibernate.initialize runs only for an object that is not yet initialized, so an entity
		// that is already loaded costs no further fetch.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public java.util.List<BloodInventory> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public java.util.List<BloodInventory> findAll(Order defaultOrder) {
		// The inherited list is returned under this element type without checking each element;
		// that is why the unchecked warning is suppressed.
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<BloodInventory> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(BloodInventory bloodInventory) throws HibernateException {
		// The identifier returned by the inherited save is cast to String, matching the String ids
		// that get and load accept; an id of any other type would throw ClassCastException here.
		return (java.lang.String) super.save(bloodInventory);
	}

	public java.lang.String save(BloodInventory bloodInventory, Session s) throws HibernateException {
		return (java.lang.String) save((Object) bloodInventory, s);
	}

	public void saveOrUpdate(BloodInventory bloodInventory) throws HibernateException {
		// Casting to Object makes the call bind to _RootDAO's overload rather than back to this
		// method.
		saveOrUpdate((Object) bloodInventory);
	}

	public void saveOrUpdate(BloodInventory bloodInventory, Session s) throws HibernateException {
		saveOrUpdate((Object) bloodInventory, s);
	}

	public void update(BloodInventory bloodInventory) throws HibernateException {
		update((Object) bloodInventory);
	}

	public void update(BloodInventory bloodInventory, Session s) throws HibernateException {
		update((Object) bloodInventory, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// The same session s is used both to load the entity and to delete it, so both steps share
		// one session.
		delete((Object) load(id, s), s);
	}

	public void delete(BloodInventory bloodInventory) throws HibernateException {
		delete((Object) bloodInventory);
	}

	public void delete(BloodInventory bloodInventory, Session s) throws HibernateException {
		delete((Object) bloodInventory, s);
	}

	public void refresh(BloodInventory bloodInventory, Session s) throws HibernateException {
		refresh((Object) bloodInventory, s);
	}

}
