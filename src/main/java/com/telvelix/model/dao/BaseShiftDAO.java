/*
 * Gives Shift-typed access to the generic persistence methods inherited from _RootDAO, with String
 * keys. Lookups pass getReferenceClass() to the inherited get or load and cast the result, and
 * writes widen the Shift to Object to reach the inherited overloads. Unlike the price and
 * reservation shift variants, a default ascending order by name is supplied. One ShiftDAO is kept
 * in the static instance field.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Shift;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed Hibernate access for Shift, keyed by its String id.
 */
public abstract class BaseShiftDAO extends _RootDAO {
	/**
	 * Public shared instance; setting it directly changes what getInstance returns from then on.
	 */
	public static ShiftDAO instance;
	
	/**
	 * Constructs a ShiftDAO the first time instance is null and reuses that object afterwards.
	 */
	public static ShiftDAO getInstance(){
		if (null == instance) instance = new ShiftDAO();
		return instance;
	}
	
	/**
	 * Each typed lookup passes this class to the inherited get or load, so it must match the Shift
	 * casts made on the results.
	 */
	public Class getReferenceClass () {
		return com.telvelix.model.Shift.class;
	}
	
	public Order getDefaultOrder() {
		// "name" must stay a mapped property of Shift for this default ascending sort to work.
		return Order.asc("name"); //$NON-NLS-1$
	}
	
	public Shift cast(Object object){
		return (Shift) object;
	}
	
	/**
	 * The one-argument forms let the inherited method pick the session, while the forms with s use
	 * the caller's session.
	 */
	public Shift get(java.lang.String key) throws HibernateException {
		return (Shift) get(getReferenceClass(), key);
	}
	
	public Shift get(java.lang.String key, Session s) throws HibernateException {
		return (Shift) get(getReferenceClass(), key, s);
	}
	
	public Shift load(java.lang.String key) throws HibernateException {
		return (Shift) load(getReferenceClass(), key);
	}
	
	public Shift load(java.lang.String key, Session s) throws HibernateException {
		return (Shift) load(getReferenceClass(), key, s);
	}
	
	public Shift loadInitialize(java.lang.String key, Session s) throws HibernateException {
		Shift obj = load(key, s);
    	// Loads a proxy's fields while s is still open, so they remain readable afterwards.
    	if (!Hibernate.isInitialized(obj)) {
    		Hibernate.initialize(obj);
    	}
		return obj;
	}

	/**
	 * The inherited list is not checked element by element, so a non-Shift element would fail with
	 * ClassCastException only when read.
	 */
	@SuppressWarnings("unchecked")
	public List<Shift> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<Shift> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	@SuppressWarnings("unchecked")
	public List<Shift> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}
	
	/**
	 * The inherited save's identifier is cast to String; any other identifier type throws
	 * ClassCastException.
	 */
	public java.lang.String save(Shift shift) throws HibernateException {
		return (java.lang.String) super.save(shift);
	}

	public java.lang.String save(Shift shift, Session s) throws HibernateException {
		// Without the (Object) cast this call would resolve to this method and recurse.
		return (java.lang.String) save((Object) shift, s);
	}

	/**
	 * The update, delete and refresh methods below widen to Object in the same way, reaching the
	 * inherited overloads.
	 */
	public void saveOrUpdate(Shift shift) throws HibernateException {
		saveOrUpdate((Object) shift);
	}

	public void saveOrUpdate(Shift shift, Session s) throws HibernateException {
		saveOrUpdate((Object) shift, s);
	}

	public void update(Shift shift) throws HibernateException {
		update((Object) shift);
	}

	public void update(Shift shift, Session s) throws HibernateException {
		update((Object) shift, s);
	}

	public void delete(Shift shift) throws HibernateException {
		delete((Object) shift);
	}

	public void delete(Shift shift, Session s) throws HibernateException {
		delete((Object) shift, s);
	}
	
	public void refresh(Shift shift, Session s) throws HibernateException {
		refresh((Object) shift, s);
	}
}
