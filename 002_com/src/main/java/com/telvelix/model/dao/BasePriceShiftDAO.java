package com.telvelix.model.dao;

import com.telvelix.model.PriceShift;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed Hibernate access for PriceShift, whose identifier is typed as a Shift object rather than a
 * scalar id.
 */
public abstract class BasePriceShiftDAO extends _RootDAO {
	public static PriceShiftDAO instance;
	
	public static PriceShiftDAO getInstance(){
		if (null == instance) instance = new PriceShiftDAO();
		return instance;
	}
	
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
	
	public PriceShift get(com.telvelix.model.Shift key) throws HibernateException {
		return (PriceShift) get(getReferenceClass(), key);
	}
	
	public PriceShift get(com.telvelix.model.Shift key, Session s) throws HibernateException {
		return (PriceShift) get(getReferenceClass(), key, s);
	}
	
	public PriceShift load(com.telvelix.model.Shift key) throws HibernateException {
		return (PriceShift) load(getReferenceClass(), key);
	}
	
	public PriceShift load(com.telvelix.model.Shift key, Session s) throws HibernateException {
		return (PriceShift) load(getReferenceClass(), key, s);
	}
	
	public PriceShift loadInitialize(com.telvelix.model.Shift key, Session s) throws HibernateException {
		PriceShift obj = load(key, s);
    	// Loads an uninitialized proxy while s is open, so later reads do not need the session.
    	if (!Hibernate.isInitialized(obj)) {
    		Hibernate.initialize(obj);
    	}
		return obj;
	}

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
	
	public com.telvelix.model.Shift save(PriceShift priceShift) throws HibernateException {
		// The identifier returned by the save is cast to Shift; any other identifier type throws
		// ClassCastException here.
		return (com.telvelix.model.Shift) super.save(priceShift);
	}

	public com.telvelix.model.Shift save(PriceShift priceShift, Session s) throws HibernateException {
		// Casting to Object picks the inherited save instead of calling this method again.
		return (com.telvelix.model.Shift) save((Object) priceShift, s);
	}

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
