/*
 * Maps ShopFloor-typed calls onto the generic persistence methods inherited from _RootDAO, keyed
 * by String ids. Every lookup sends getReferenceClass() to an inherited get or load and casts the
 * returned object to ShopFloor, and every write widens the floor to Object so the inherited
 * overload handles it. A default ascending sort by name is offered, and a single ShopFloorDAO is
 * shared through the static instance field.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ShopFloor;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed Hibernate access for ShopFloor, keyed by its String id.
 */
public abstract class BaseShopFloorDAO extends _RootDAO {
	/**
	 * Public field holding the object getInstance returns; reassigning it swaps the shared
	 * instance for all later callers.
	 */
	public static ShopFloorDAO instance;
	
	/**
	 * Makes a ShopFloorDAO only while instance is null, so every call after the first returns the
	 * same object.
	 */
	public static ShopFloorDAO getInstance(){
		if (null == instance) instance = new ShopFloorDAO();
		return instance;
	}
	
	/**
	 * Passed by every typed get and load to the inherited lookup; it has to match the ShopFloor
	 * casts applied to the results.
	 */
	public Class getReferenceClass () {
		return com.telvelix.model.ShopFloor.class;
	}
	
	public Order getDefaultOrder() {
		// Default sort is ascending by "name", which must remain a mapped property of ShopFloor.
		return Order.asc("name"); //$NON-NLS-1$
	}
	
	public ShopFloor cast(Object object){
		return (ShopFloor) object;
	}
	
	/**
	 * Without s, the inherited method chooses the session; the overload that takes s runs inside
	 * the caller's session.
	 */
	public ShopFloor get(java.lang.String key) throws HibernateException {
		return (ShopFloor) get(getReferenceClass(), key);
	}
	
	public ShopFloor get(java.lang.String key, Session s) throws HibernateException {
		return (ShopFloor) get(getReferenceClass(), key, s);
	}
	
	public ShopFloor load(java.lang.String key) throws HibernateException {
		return (ShopFloor) load(getReferenceClass(), key);
	}
	
	public ShopFloor load(java.lang.String key, Session s) throws HibernateException {
		return (ShopFloor) load(getReferenceClass(), key, s);
	}
	
	public ShopFloor loadInitialize(java.lang.String key, Session s) throws HibernateException {
		ShopFloor obj = load(key, s);
    	// Forces an uninitialized proxy to load while s is open so it can be used after the
    	// session closes.
    	if (!Hibernate.isInitialized(obj)) {
    		Hibernate.initialize(obj);
    	}
		return obj;
	}

	/**
	 * The unchecked cast types the list only at compile time; an element that is not a ShopFloor
	 * fails with ClassCastException when read.
	 */
	@SuppressWarnings("unchecked")
	public List<ShopFloor> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<ShopFloor> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	@SuppressWarnings("unchecked")
	public List<ShopFloor> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}
	
	/**
	 * Casts the identifier from the inherited save to String, so an identifier of another type
	 * throws ClassCastException.
	 */
	public java.lang.String save(ShopFloor shopFloor) throws HibernateException {
		return (java.lang.String) super.save(shopFloor);
	}

	public java.lang.String save(ShopFloor shopFloor, Session s) throws HibernateException {
		// The (Object) cast routes to the inherited save instead of recursing into this overload.
		return (java.lang.String) save((Object) shopFloor, s);
	}

	/**
	 * Widens to Object for the same reason as save, as do update, delete and refresh, so the
	 * inherited overload runs.
	 */
	public void saveOrUpdate(ShopFloor shopFloor) throws HibernateException {
		saveOrUpdate((Object) shopFloor);
	}

	public void saveOrUpdate(ShopFloor shopFloor, Session s) throws HibernateException {
		saveOrUpdate((Object) shopFloor, s);
	}

	public void update(ShopFloor shopFloor) throws HibernateException {
		update((Object) shopFloor);
	}

	public void update(ShopFloor shopFloor, Session s) throws HibernateException {
		update((Object) shopFloor, s);
	}

	public void delete(ShopFloor shopFloor) throws HibernateException {
		delete((Object) shopFloor);
	}

	public void delete(ShopFloor shopFloor, Session s) throws HibernateException {
		delete((Object) shopFloor, s);
	}
	
	public void refresh(ShopFloor shopFloor, Session s) throws HibernateException {
		refresh((Object) shopFloor, s);
	}
}
