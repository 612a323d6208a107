/*
 * Typed Hibernate access for Reseller records keyed by String. getInstance() hands out one
 * ResellerDAO, whose methods are typed wrappers over the untyped _RootDAO calls. Each operation
 * comes in a session-taking form and a session-free form. getDefaultOrder supplies ascending order
 * on the name property.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Reseller;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseResellerDAO extends _RootDAO {
	/**
	 * Public and assigned lazily: it stays null until the first getInstance() call, and any code
	 * can replace it by direct assignment.
	 */
	public static ResellerDAO instance;
	
	public static ResellerDAO getInstance(){
		if (null == instance) instance = new ResellerDAO();
		return instance;
	}
	
	public Class getReferenceClass () {
		return com.telvelix.model.Reseller.class;
	}
	
	public Order getDefaultOrder() {
		return Order.asc("name"); //$NON-NLS-1$
	}
	
	/**
	 * A plain cast: null stays null, and an object of another class throws ClassCastException.
	 */
	public Reseller cast(Object object){
		return (Reseller) object;
	}
	
	public Reseller get(java.lang.String key) throws HibernateException {
		return (Reseller) get(getReferenceClass(), key);
	}
	
	public Reseller get(java.lang.String key, Session s) throws HibernateException {
		return (Reseller) get(getReferenceClass(), key, s);
	}
	
	public Reseller load(java.lang.String key) throws HibernateException {
		return (Reseller) load(getReferenceClass(), key);
	}
	
	public Reseller load(java.lang.String key, Session s) throws HibernateException {
		return (Reseller) load(getReferenceClass(), key, s);
	}
	
	/**
	 * The guard skips Hibernate.initialize when the Reseller returned by load is already fully
	 * fetched. Otherwise the proxy is filled while s is open, so it can be used after s closes.
	 */
	public Reseller loadInitialize(java.lang.String key, Session s) throws HibernateException {
		Reseller obj = load(key, s);
    	if (!Hibernate.isInitialized(obj)) {
    		Hibernate.initialize(obj);
    	}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<Reseller> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<Reseller> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	/**
	 * Passes the caller's Session and order straight to the inherited query, and narrows the raw
	 * result list to List<Reseller> unchecked.
	 */
	@SuppressWarnings("unchecked")
	public List<Reseller> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}
	
	public java.lang.String save(Reseller reseller) throws HibernateException {
		return (java.lang.String) super.save(reseller);
	}

	public java.lang.String save(Reseller reseller, Session s) throws HibernateException {
		return (java.lang.String) save((Object) reseller, s);
	}

	public void saveOrUpdate(Reseller reseller) throws HibernateException {
		saveOrUpdate((Object) reseller);
	}

	public void saveOrUpdate(Reseller reseller, Session s) throws HibernateException {
		saveOrUpdate((Object) reseller, s);
	}

	public void update(Reseller reseller) throws HibernateException {
		update((Object) reseller);
	}

	public void update(Reseller reseller, Session s) throws HibernateException {
		update((Object) reseller, s);
	}

	/**
	 * Deletes by id in two steps: load(id) obtains the Reseller, then the (Object) cast sends it
	 * to the inherited delete rather than back to a typed overload in this class.
	 */
	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}
	
	public void delete(Reseller reseller) throws HibernateException {
		delete((Object) reseller);
	}

	public void delete(Reseller reseller, Session s) throws HibernateException {
		delete((Object) reseller, s);
	}
	
	public void refresh(Reseller reseller, Session s) throws HibernateException {
		refresh((Object) reseller, s);
	}
}
