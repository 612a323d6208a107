/*
 * Adapts the generic Object-based operations of _RootDAO to RfPayTransaction so callers receive
 * typed results. Each lookup passes RfPayTransaction.class with a String key and casts what the
 * inherited method returns. Each write passes the entity as Object to the matching inherited
 * overload, and save returns the identifier cast to String. Every method pairs a caller-Session
 * form with a session-less one, and getInstance shares a single lazily built RfPayTransactionDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.RfPayTransaction;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseRfPayTransactionDAO extends _RootDAO {

	public static RfPayTransactionDAO instance;

	/**
	 * Return a singleton instance of this class
	 */
	public static RfPayTransactionDAO getInstance() {
		// No instance exists until this first runs; from then on, the stored RfPayTransactionDAO
		// is returned.
		if (null == instance) instance = new RfPayTransactionDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return RfPayTransaction.class;
	}

	@Override
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Cast the object as a RfPayTransaction
	 */
	public RfPayTransaction cast(Object object) {
		// A non-null object of another type fails with ClassCastException; null is returned
		// unchanged.
		return (RfPayTransaction) object;
	}

	public RfPayTransaction get(String key) throws HibernateException {
		return (RfPayTransaction) get(getReferenceClass(), key);
	}

	public RfPayTransaction get(String key, Session s) throws HibernateException {
		return (RfPayTransaction) get(getReferenceClass(), key, s);
	}

	public RfPayTransaction load(String key) throws HibernateException {
		return (RfPayTransaction) load(getReferenceClass(), key);
	}

	public RfPayTransaction load(String key, Session s) throws HibernateException {
		return (RfPayTransaction) load(getReferenceClass(), key, s);
	}

	public RfPayTransaction loadInitialize(String key, Session s) throws HibernateException {
		RfPayTransaction obj = load(key, s);
		// Forcing initialization inside session s loads a lazy proxy's state now, so the caller
		// can use it outside that session.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<RfPayTransaction> findAll() {
		// The inherited method returns a raw List, so the element type is not checked here; a
		// wrong type fails only when an element is read.
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<RfPayTransaction> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<RfPayTransaction> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(RfPayTransaction rfPayTransaction) throws HibernateException {
		// The String cast requires RfPayTransaction identifiers to be Strings; otherwise
		// ClassCastException is thrown after the object has been handed to save.
		return (String) super.save(rfPayTransaction);
	}

	public String save(RfPayTransaction rfPayTransaction, Session s) throws HibernateException {
		return (String) save((Object) rfPayTransaction, s);
	}

	public void saveOrUpdate(RfPayTransaction rfPayTransaction) throws HibernateException {
		saveOrUpdate((Object) rfPayTransaction);
	}

	public void saveOrUpdate(RfPayTransaction rfPayTransaction, Session s) throws HibernateException {
		saveOrUpdate((Object) rfPayTransaction, s);
	}

	public void update(RfPayTransaction rfPayTransaction) throws HibernateException {
		// The widening cast is what selects the inherited update; without it, this method would
		// call itself forever.
		update((Object) rfPayTransaction);
	}

	public void update(RfPayTransaction rfPayTransaction, Session s) throws HibernateException {
		update((Object) rfPayTransaction, s);
	}

	public void delete(String id) throws HibernateException {
		// The entity is first obtained through load(id), and that object is then passed to the
		// inherited delete.
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(RfPayTransaction rfPayTransaction) throws HibernateException {
		delete((Object) rfPayTransaction);
	}

	public void delete(RfPayTransaction rfPayTransaction, Session s) throws HibernateException {
		delete((Object) rfPayTransaction, s);
	}

	public void refresh(RfPayTransaction rfPayTransaction, Session s) throws HibernateException {
		refresh((Object) rfPayTransaction, s);
	}

}
