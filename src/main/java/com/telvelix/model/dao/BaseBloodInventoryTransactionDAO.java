/*
 * Wraps _RootDAO's generic Hibernate operations so that BloodInventoryTransaction entities can be
 * fetched, listed, saved, updated, deleted and refreshed with their own type and String ids. Reads
 * supply getReferenceClass() so the inherited code knows which mapping to query, and writes go
 * through casts to Object, which pick the inherited overloads. Each operation comes in a form
 * without a Session and one that uses the caller's Session. getInstance() lazily creates and then
 * reuses one BloodInventoryTransactionDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.BloodInventoryTransaction;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseBloodInventoryTransactionDAO extends _RootDAO {
	/**
	 * Holds the shared DAO; it stays null until getInstance() first runs, unless other code
	 * assigns it.
	 */
	public static BloodInventoryTransactionDAO instance;

	/**
	 * Return a singleton helper/DAO for this model object
	 * 
	 * @return
	 */
	public static BloodInventoryTransactionDAO getInstance() {
		// The check-then-create step means only the first call builds a
		// BloodInventoryTransactionDAO.
		if (null == instance)
			instance = new BloodInventoryTransactionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		// This class object is what get, load and the id-based deletes hand to _RootDAO to select
		// the entity mapping.
		return com.telvelix.model.BloodInventoryTransaction.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	/* Database Helper methods */

	public BloodInventoryTransaction cast(Object object) {
		return (BloodInventoryTransaction) object;
	}

	public BloodInventoryTransaction get(java.lang.String id) throws HibernateException {
		return (BloodInventoryTransaction) get(getReferenceClass(), id);
	}

	public BloodInventoryTransaction get(java.lang.String id, Session s) throws HibernateException {
		return (BloodInventoryTransaction) get(getReferenceClass(), id, s);
	}

	public BloodInventoryTransaction load(java.lang.String id) throws HibernateException {
		return (BloodInventoryTransaction) load(getReferenceClass(), id);
	}

	public BloodInventoryTransaction load(java.lang.String id, Session s) throws HibernateException {
		return (BloodInventoryTransaction) load(getReferenceClass(), id, s);
	}

	public BloodInventoryTransaction loadInitialize(java.lang.String id, Session s) throws HibernateException {
		// load(id, s) may yield a proxy whose state is not yet fetched; initializing it here
		// forces the read while the session is open.
		BloodInventoryTransaction obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public java.util.List<BloodInventoryTransaction> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public java.util.List<BloodInventoryTransaction> findAll(Order defaultOrder) {
		// The list from _RootDAO is handed back typed as BloodInventoryTransaction without element
		// checks, hence the suppressed unchecked warning.
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<BloodInventoryTransaction> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(BloodInventoryTransaction bloodInventoryTransaction) throws HibernateException {
		// super. reaches the inherited save directly, so no (Object) cast is needed; the returned
		// id is cast to String.
		return (java.lang.String) super.save(bloodInventoryTransaction);
	}

	public java.lang.String save(BloodInventoryTransaction bloodInventoryTransaction, Session s) throws HibernateException {
		// Without the (Object) cast, overload resolution would pick this typed save again and loop
		// forever.
		return (java.lang.String) save((Object) bloodInventoryTransaction, s);
	}

	public void saveOrUpdate(BloodInventoryTransaction bloodInventoryTransaction) throws HibernateException {
		saveOrUpdate((Object) bloodInventoryTransaction);
	}

	public void saveOrUpdate(BloodInventoryTransaction bloodInventoryTransaction, Session s) throws HibernateException {
		saveOrUpdate((Object) bloodInventoryTransaction, s);
	}

	public void update(BloodInventoryTransaction bloodInventoryTransaction) throws HibernateException {
		// Same (Object) cast technique, so the call binds to the inherited update rather than
		// recursing.
		update((Object) bloodInventoryTransaction);
	}

	public void update(BloodInventoryTransaction bloodInventoryTransaction, Session s) throws HibernateException {
		update((Object) bloodInventoryTransaction, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Both load and delete receive s, keeping the lookup and the removal in one session.
		delete((Object) load(id, s), s);
	}

	public void delete(BloodInventoryTransaction bloodInventoryTransaction) throws HibernateException {
		delete((Object) bloodInventoryTransaction);
	}

	public void delete(BloodInventoryTransaction bloodInventoryTransaction, Session s) throws HibernateException {
		delete((Object) bloodInventoryTransaction, s);
	}

	public void refresh(BloodInventoryTransaction bloodInventoryTransaction, Session s) throws HibernateException {
		// Forwards to the inherited refresh with the caller's session s.
		refresh((Object) bloodInventoryTransaction, s);
	}

}
