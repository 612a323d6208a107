/*
 * Wraps the generic persistence calls inherited from _RootDAO in PriceShift-typed methods keyed by
 * String ids. Each lookup passes getReferenceClass() to an inherited get or load and casts the
 * result back to PriceShift, while each write widens its argument to Object so the inherited
 * overload does the work. One PriceShiftDAO is shared through the static instance field, and no
 * default sort order is supplied.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PriceShift;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed Hibernate access for PriceShift, keyed by its String id.
 */
public abstract class BasePriceShiftDAO extends _RootDAO {
	/**
	 * Holds the object getInstance hands out; because the field is public, assigning it directly
	 * changes what every later getInstance call returns.
	 */
	public static PriceShiftDAO instance;
	
	/**
	 * Builds a PriceShiftDAO on the first call only, when instance is still null, and returns that
	 * same object on every call after it.
	 */
	public static PriceShiftDAO getInstance(){
		if (null == instance) instance = new PriceShiftDAO();
		return instance;
	}
	
	/**
	 * Every typed get and load passes this class to the inherited lookup, so it must agree with
	 * the PriceShift casts those methods make.
	 */
	public Class getReferenceClass () {
		return com.telvelix.model.PriceShift.class;
	}
	
	public Order getDefaultOrder() {
		// Null means no default sort is set here; callers that need an order pass one to
		// findAll(Order).
		return null;
	}
	
	public PriceShift cast(Object object){
		return (PriceShift) object;
	}
	
	/**
	 * The one-argument forms leave the choice of session to the inherited method, while the forms
	 * taking s run inside the caller's session.
	 */
	public PriceShift get(java.lang.String key) throws HibernateException {
		return (PriceShift) get(getReferenceClass(), key);
	}
	
	public PriceShift get(java.lang.String key, Session s) throws HibernateException {
		return (PriceShift) get(getReferenceClass(), key, s);
	}
	
	public PriceShift load(java.lang.String key) throws HibernateException {
		return (PriceShift) load(getReferenceClass(), key);
	}
	
	public PriceShift load(java.lang.String key, Session s) throws HibernateException {
		return (PriceShift) load(getReferenceClass(), key, s);
	}
	
	public PriceShift loadInitialize(java.lang.String key, Session s) throws HibernateException {
		PriceShift obj = load(key, s);
    	// Loads an uninitialized proxy while s is open, so later reads do not need the session.
    	if (!Hibernate.isInitialized(obj)) {
    		Hibernate.initialize(obj);
    	}
		return obj;
	}

	/**
	 * The inherited list comes back unchecked, so its elements are not tested as PriceShift until
	 * a caller reads one, where a wrong type fails with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public List<PriceShift> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<PriceShift> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	@SuppressWarnings("unchecked")
	public List<PriceShift> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}
	
	/**
	 * Returns the identifier reported by the inherited save, cast to String; an identifier of
	 * another type would throw ClassCastException here.
	 */
	public java.lang.String save(PriceShift priceShift) throws HibernateException {
		return (java.lang.String) super.save(priceShift);
	}

	public java.lang.String save(PriceShift priceShift, Session s) throws HibernateException {
		// Casting to Object picks the inherited save instead of calling this method again.
		return (java.lang.String) save((Object) priceShift, s);
	}

	/**
	 * The (Object) widening used by save applies here and to update, delete and refresh; the typed
	 * signature only narrows what callers may pass.
	 */
	public void saveOrUpdate(PriceShift priceShift) throws HibernateException {
		saveOrUpdate((Object) priceShift);
	}

	public void saveOrUpdate(PriceShift priceShift, Session s) throws HibernateException {
		saveOrUpdate((Object) priceShift, s);
	}

	public void update(PriceShift priceShift) throws HibernateException {
		update((Object) priceShift);
	}

	public void update(PriceShift priceShift, Session s) throws HibernateException {
		update((Object) priceShift, s);
	}

	public void delete(PriceShift priceShift) throws HibernateException {
		delete((Object) priceShift);
	}

	public void delete(PriceShift priceShift, Session s) throws HibernateException {
		delete((Object) priceShift, s);
	}
	
	public void refresh(PriceShift priceShift, Session s) throws HibernateException {
		refresh((Object) priceShift, s);
	}
}
