/*
 * Exposes SalesTransaction-typed find, save, update, delete and refresh operations that delegate
 * to the Object-based methods inherited from _RootDAO. Lookups supply SalesTransaction.class as
 * the entity type with a String key, and the results are cast back. Writes hand the entity over as
 * Object, and save casts the returned identifier to String. Each operation is offered both with a
 * caller-chosen Session and without one, and getInstance shares one SalesTransactionDAO created on
 * demand.
 */
package com.telvelix.model.dao;

import com.telvelix.model.SalesTransaction;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseSalesTransactionDAO extends _RootDAO {

	public static SalesTransactionDAO instance;

	/**
	 * Return a singleton instance of this class
	 */
	public static SalesTransactionDAO getInstance() {
		// Created lazily on the first call; later calls return the same SalesTransactionDAO until
		// the public field is replaced.
		if (null == instance) instance = new SalesTransactionDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return SalesTransaction.class;
	}

	@Override
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Cast the object as a SalesTransaction
	 */
	public SalesTransaction cast(Object object) {
		return (SalesTransaction) object;
	}

	public SalesTransaction get(String key) throws HibernateException {
		// If the inherited get returns null, the cast yields null; any object that is not a
		// SalesTransaction throws ClassCastException.
		return (SalesTransaction) get(getReferenceClass(), key);
	}

	public SalesTransaction get(String key, Session s) throws HibernateException {
		return (SalesTransaction) get(getReferenceClass(), key, s);
	}

	public SalesTransaction load(String key) throws HibernateException {
		return (SalesTransaction) load(getReferenceClass(), key);
	}

	public SalesTransaction load(String key, Session s) throws HibernateException {
		return (SalesTransaction) load(getReferenceClass(), key, s);
	}

	public SalesTransaction loadInitialize(String key, Session s) throws HibernateException {
		SalesTransaction obj = load(key, s);
		// A loaded instance is returned as is; a lazy proxy is filled through session s, so its
		// data is available after s closes.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<SalesTransaction> findAll() {
		// The superclass hands back a raw List, so the unchecked conversion is not checked here,
		// and a stray element type fails only when it is read.
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<SalesTransaction> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<SalesTransaction> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(SalesTransaction salesTransaction) throws HibernateException {
		// The identifier must be a String for this cast to succeed; any other type raises
		// ClassCastException.
		return (String) super.save(salesTransaction);
	}

	public String save(SalesTransaction salesTransaction, Session s) throws HibernateException {
		return (String) save((Object) salesTransaction, s);
	}

	public void saveOrUpdate(SalesTransaction salesTransaction) throws HibernateException {
		// The (Object) cast selects the inherited saveOrUpdate; without it, the call would recurse
		// into this same overload.
		saveOrUpdate((Object) salesTransaction);
	}

	public void saveOrUpdate(SalesTransaction salesTransaction, Session s) throws HibernateException {
		saveOrUpdate((Object) salesTransaction, s);
	}

	public void update(SalesTransaction salesTransaction) throws HibernateException {
		update((Object) salesTransaction);
	}

	public void update(SalesTransaction salesTransaction, Session s) throws HibernateException {
		update((Object) salesTransaction, s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		// Both the load and the delete use session s, so the object being removed belongs to that
		// session.
		delete((Object) load(id, s), s);
	}

	public void delete(SalesTransaction salesTransaction) throws HibernateException {
		delete((Object) salesTransaction);
	}

	public void delete(SalesTransaction salesTransaction, Session s) throws HibernateException {
		delete((Object) salesTransaction, s);
	}

	public void refresh(SalesTransaction salesTransaction, Session s) throws HibernateException {
		refresh((Object) salesTransaction, s);
	}

}
