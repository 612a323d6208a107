/*
 * Typed data access for CyclePlan built on _RootDAO's generic Hibernate helpers. Every wrapper
 * passes CyclePlan as the entity class and casts the Object it gets back, so callers deal with
 * CyclePlan objects and String keys. Most operations have a form that leaves session handling to
 * _RootDAO and a form that uses a Session the caller passes in. A static getInstance shares one
 * CyclePlanDAO, and getDefaultOrder names the sort for plans.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CyclePlan;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseCyclePlanDAO extends _RootDAO {
	/**
	 * Public and writable from anywhere; getInstance replaces it whenever it is null.
	 */
	public static CyclePlanDAO instance;

	/**
	 * Return a singleton instance of this DAO
	 * 
	 * @return an instance of CyclePlanDAO
	 */
	public static CyclePlanDAO getInstance() {
		// Built lazily on the first call; each later call returns that same object while the field
		// stays set.
		if (null == instance) instance = new CyclePlanDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.CyclePlan.class;
	}

	public Order getDefaultOrder() {
		// Sorts on startDate descending, so the newest plan comes first where this order is used;
		// the name must match a mapped CyclePlan property for a Criteria query to accept it.
		return Order.desc("startDate");
	}

	public CyclePlan cast(Object object) {
		return (CyclePlan) object;
	}

	public com.telvelix.model.CyclePlan get(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.CyclePlan) get(getReferenceClass(), key);
	}

	public com.telvelix.model.CyclePlan get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.CyclePlan) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.CyclePlan load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.CyclePlan) load(getReferenceClass(), key);
	}

	public com.telvelix.model.CyclePlan load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.CyclePlan) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.CyclePlan loadInitialize(java.lang.String key, Session s) throws HibernateException {
		// load may hand back a proxy whose fields are not yet fetched. Initializing it while s is
		// open loads the data, so the plan stays readable once s closes.
		com.telvelix.model.CyclePlan obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}


	public List<com.telvelix.model.CyclePlan> findAll() {
		return super.findAll();
	}


	public List<com.telvelix.model.CyclePlan> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Hides the unchecked cast of the inherited list to List<CyclePlan>; no element is
	 * type-checked here.
	 */
	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.CyclePlan> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(com.telvelix.model.CyclePlan cyclePlan) throws HibernateException {
		// The String cast holds only while CyclePlan uses String identifiers, as the key type of
		// get and load expects.
		return (String) super.save(cyclePlan);
	}

	public java.lang.String save(com.telvelix.model.CyclePlan cyclePlan, Session s) throws HibernateException {
		return (java.lang.String) save((Object) cyclePlan, s);
	}

	public void saveOrUpdate(com.telvelix.model.CyclePlan cyclePlan) throws HibernateException {
		saveOrUpdate((Object) cyclePlan);
	}

	public void saveOrUpdate(com.telvelix.model.CyclePlan cyclePlan, Session s) throws HibernateException {
		saveOrUpdate((Object) cyclePlan, s);
	}

	public void update(com.telvelix.model.CyclePlan cyclePlan) throws HibernateException {
		update((Object) cyclePlan);
	}

	public void update(com.telvelix.model.CyclePlan cyclePlan, Session s) throws HibernateException {
		update((Object) cyclePlan, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Looks the plan up by id first, because the inherited delete removes an object, not a
		// key.
		com.telvelix.model.CyclePlan cyclePlan = load(id);
		delete((Object) cyclePlan);
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		com.telvelix.model.CyclePlan cyclePlan = load(id, s);
		delete((Object) cyclePlan, s);
	}

	public void delete(com.telvelix.model.CyclePlan cyclePlan) throws HibernateException {
		delete((Object) cyclePlan);
	}

	public void delete(com.telvelix.model.CyclePlan cyclePlan, Session s) throws HibernateException {
		delete((Object) cyclePlan, s);
	}

	public void refresh(com.telvelix.model.CyclePlan cyclePlan, Session s) throws HibernateException {
		refresh((Object) cyclePlan, s);
	}
}
