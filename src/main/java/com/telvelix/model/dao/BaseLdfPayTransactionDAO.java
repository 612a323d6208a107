/*
 * Lets callers fetch, list, store and remove LdfPayTransaction entities without casting, by
 * wrapping the Object-based methods inherited from _RootDAO. Reads pass LdfPayTransaction.class as
 * the entity type and cast what comes back. Writes upcast the entity to Object before delegating,
 * and save casts the returned identifier to String. Every operation exists with and without an
 * explicit Session argument, and getInstance supplies a shared LdfPayTransactionDAO created on
 * first use.
 */
package com.telvelix.model.dao;

import com.telvelix.model.LdfPayTransaction;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseLdfPayTransactionDAO extends _RootDAO {

	public static LdfPayTransactionDAO instance;

	/**
	 * Return a singleton instance of this class
	 */
	public static LdfPayTransactionDAO getInstance() {
		// The field stays null until the first call; after that, each call returns the object
		// stored there.
		if (null == instance) instance = new LdfPayTransactionDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return LdfPayTransaction.class;
	}

	@Override
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Cast the object as a LdfPayTransaction
	 */
	public LdfPayTransaction cast(Object object) {
		// Throws ClassCastException for any non-null argument that is not an LdfPayTransaction; a
		// null argument comes back as null.
		return (LdfPayTransaction) object;
	}

	public LdfPayTransaction get(String key) throws HibernateException {
		return (LdfPayTransaction) get(getReferenceClass(), key);
	}

	public LdfPayTransaction get(String key, Session s) throws HibernateException {
		return (LdfPayTransaction) get(getReferenceClass(), key, s);
	}

	public LdfPayTransaction load(String key) throws HibernateException {
		return (LdfPayTransaction) load(getReferenceClass(), key);
	}

	public LdfPayTransaction load(String key, Session s) throws HibernateException {
		return (LdfPayTransaction) load(getReferenceClass(), key, s);
	}

	public LdfPayTransaction loadInitialize(String key, Session s) throws HibernateException {
		LdfPayTransaction obj = load(key, s);
		// An instance that is already loaded skips this step; a lazy proxy gets its state through
		// session s, so it remains usable once that session ends.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<LdfPayTransaction> findAll() {
		// The inherited findAll yields a raw List, so element types are not checked here; a wrong
		// element would fail only when it is read as an LdfPayTransaction.
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<LdfPayTransaction> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<LdfPayTransaction> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(LdfPayTransaction ldfPayTransaction) throws HibernateException {
		return (String) super.save(ldfPayTransaction);
	}

	public String save(LdfPayTransaction ldfPayTransaction, Session s) throws HibernateException {
		// The (Object) cast picks the inherited save; without it, overload resolution would choose
		// this method again and recurse forever.
		return (String) save((Object) ldfPayTransaction, s);
	}

	public void saveOrUpdate(LdfPayTransaction ldfPayTransaction) throws HibernateException {
		saveOrUpdate((Object) ldfPayTransaction);
	}

	public void saveOrUpdate(LdfPayTransaction ldfPayTransaction, Session s) throws HibernateException {
		saveOrUpdate((Object) ldfPayTransaction, s);
	}

	public void update(LdfPayTransaction ldfPayTransaction) throws HibernateException {
		update((Object) ldfPayTransaction);
	}

	public void update(LdfPayTransaction ldfPayTransaction, Session s) throws HibernateException {
		update((Object) ldfPayTransaction, s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		// The row is looked up through load with the same session s that performs the removal, so
		// both steps run in one session.
		delete((Object) load(id, s), s);
	}

	public void delete(LdfPayTransaction ldfPayTransaction) throws HibernateException {
		delete((Object) ldfPayTransaction);
	}

	public void delete(LdfPayTransaction ldfPayTransaction, Session s) throws HibernateException {
		delete((Object) ldfPayTransaction, s);
	}

	public void refresh(LdfPayTransaction ldfPayTransaction, Session s) throws HibernateException {
		refresh((Object) ldfPayTransaction, s);
	}

}
