/*
 * Exposes ReservationShift-typed lookup, listing and write methods that delegate to the generic
 * methods inherited from _RootDAO, using String keys. Lookups hand getReferenceClass() to an
 * inherited get or load and cast the returned object. Writes widen the entity to Object to reach
 * the inherited overloads. The three findAll forms differ only in whether a sort order and a
 * caller's session are given. A lazily created ReservationShiftDAO in the static instance field is
 * shared by all callers.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ReservationShift;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed Hibernate access for ReservationShift, keyed by its String id, like PriceShift.
 */
public abstract class BaseReservationShiftDAO extends _RootDAO {
	/**
	 * Shared object returned by getInstance; it is public, so code that assigns it replaces the
	 * instance that all later getInstance calls see.
	 */
	public static ReservationShiftDAO instance;
	
	/**
	 * Creates the ReservationShiftDAO only while instance is null, then returns the stored object
	 * on every later call.
	 */
	public static ReservationShiftDAO getInstance(){
		if (null == instance) instance = new ReservationShiftDAO();
		return instance;
	}
	
	/**
	 * Supplies the class that each typed get and load passes on, so the lookup result matches the
	 * ReservationShift cast applied to it.
	 */
	public Class getReferenceClass () {
		return com.telvelix.model.ReservationShift.class;
	}
	
	public Order getDefaultOrder() {
		// Returns null, so no default sort is given; findAll(Order) accepts one when order
		// matters.
		return null;
	}
	
	public ReservationShift cast(Object object){
		return (ReservationShift) object;
	}
	
	/**
	 * Without s, the inherited method decides which session to use; the overload taking s works
	 * inside the session the caller already holds.
	 */
	public ReservationShift get(java.lang.String key) throws HibernateException {
		return (ReservationShift) get(getReferenceClass(), key);
	}
	
	public ReservationShift get(java.lang.String key, Session s) throws HibernateException {
		return (ReservationShift) get(getReferenceClass(), key, s);
	}
	
	/**
	 * Same key and session rules as get, with the lookup done by the inherited load method.
	 */
	public ReservationShift load(java.lang.String key) throws HibernateException {
		return (ReservationShift) load(getReferenceClass(), key);
	}
	
	public ReservationShift load(java.lang.String key, Session s) throws HibernateException {
		return (ReservationShift) load(getReferenceClass(), key, s);
	}
	
	public ReservationShift loadInitialize(java.lang.String key, Session s) throws HibernateException {
		ReservationShift obj = load(key, s);
    	// Initializes a lazy proxy now, while s is open; reading it after the session closes would
    	// otherwise fail.
    	if (!Hibernate.isInitialized(obj)) {
    		Hibernate.initialize(obj);
    	}
		return obj;
	}

	/**
	 * The unchecked list is typed only at compile time, so an element of the wrong class would
	 * surface as a ClassCastException when a caller reads it.
	 */
	@SuppressWarnings("unchecked")
	public List<ReservationShift> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<ReservationShift> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	@SuppressWarnings("unchecked")
	public List<ReservationShift> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}
	
	/**
	 * Casts the identifier returned by the inherited save to String; any other identifier type
	 * throws ClassCastException.
	 */
	public java.lang.String save(ReservationShift reservationShift) throws HibernateException {
		return (java.lang.String) super.save(reservationShift);
	}

	public java.lang.String save(ReservationShift reservationShift, Session s) throws HibernateException {
		// Casting to Object selects the generic save; dropping the cast makes this method call
		// itself endlessly.
		return (java.lang.String) save((Object) reservationShift, s);
	}

	/**
	 * Like save, this and the update, delete and refresh methods widen to Object so that the
	 * inherited overload runs rather than the typed one.
	 */
	public void saveOrUpdate(ReservationShift reservationShift) throws HibernateException {
		saveOrUpdate((Object) reservationShift);
	}

	public void saveOrUpdate(ReservationShift reservationShift, Session s) throws HibernateException {
		saveOrUpdate((Object) reservationShift, s);
	}

	public void update(ReservationShift reservationShift) throws HibernateException {
		update((Object) reservationShift);
	}

	public void update(ReservationShift reservationShift, Session s) throws HibernateException {
		update((Object) reservationShift, s);
	}

	public void delete(ReservationShift reservationShift) throws HibernateException {
		delete((Object) reservationShift);
	}

	public void delete(ReservationShift reservationShift, Session s) throws HibernateException {
		delete((Object) reservationShift, s);
	}
	
	public void refresh(ReservationShift reservationShift, Session s) throws HibernateException {
		refresh((Object) reservationShift, s);
	}
}
