/*
 * Supplies PurchaseTransaction-specific access on top of the Object-based methods of _RootDAO.
 * Retrieval passes PurchaseTransaction.class and a String key to the inherited get or load, then
 * casts the result to PurchaseTransaction. Persistence calls widen the entity to Object to reach
 * the inherited implementations, and save narrows the generated identifier to String. Each
 * operation can run either in a Session the caller passes or through the session-less inherited
 * form. getInstance returns a PurchaseTransactionDAO held in a public static field.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PurchaseTransaction;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BasePurchaseTransactionDAO extends _RootDAO {

	public static PurchaseTransactionDAO instance;

	/**
	 * Return a singleton instance of this class
	 */
	public static PurchaseTransactionDAO getInstance() {
		// Created on first request and stored, so every later call returns the same
		// PurchaseTransactionDAO unless the field is reassigned.
		if (null == instance) instance = new PurchaseTransactionDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return PurchaseTransaction.class;
	}

	@Override
	public Order getDefaultOrder() {
		// This entity has no default ordering criterion.
		return null;
	}

	/**
	 * Cast the object as a PurchaseTransaction
	 */
	public PurchaseTransaction cast(Object object) {
		return (PurchaseTransaction) object;
	}

	public PurchaseTransaction get(String key) throws HibernateException {
		// The cast is unchecked beyond the runtime type: null is passed through, and an object of
		// another class raises ClassCastException.
		return (PurchaseTransaction) get(getReferenceClass(), key);
	}

	public PurchaseTransaction get(String key, Session s) throws HibernateException {
		return (PurchaseTransaction) get(getReferenceClass(), key, s);
	}

	public PurchaseTransaction load(String key) throws HibernateException {
		return (PurchaseTransaction) load(getReferenceClass(), key);
	}

	public PurchaseTransaction load(String key, Session s) throws HibernateException {
		return (PurchaseTransaction) load(getReferenceClass(), key, s);
	}

	public PurchaseTransaction loadInitialize(String key, Session s) throws HibernateException {
		PurchaseTransaction obj = load(key, s);
		// initialize runs only for a proxy that has not been loaded; it fills the proxy through
		// session s, so fields can be read after s is closed.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<PurchaseTransaction> findAll() {
		// The superclass returns a raw List; the unchecked conversion means a mismatched element
		// surfaces only when it is used as a PurchaseTransaction.
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<PurchaseTransaction> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<PurchaseTransaction> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(PurchaseTransaction purchaseTransaction) throws HibernateException {
		return (String) super.save(purchaseTransaction);
	}

	public String save(PurchaseTransaction purchaseTransaction, Session s) throws HibernateException {
		// The (Object) cast routes to the inherited save; dropping it would make this method call
		// itself endlessly.
		return (String) save((Object) purchaseTransaction, s);
	}

	public void saveOrUpdate(PurchaseTransaction purchaseTransaction) throws HibernateException {
		saveOrUpdate((Object) purchaseTransaction);
	}

	public void saveOrUpdate(PurchaseTransaction purchaseTransaction, Session s) throws HibernateException {
		saveOrUpdate((Object) purchaseTransaction, s);
	}

	public void update(PurchaseTransaction purchaseTransaction) throws HibernateException {
		update((Object) purchaseTransaction);
	}

	public void update(PurchaseTransaction purchaseTransaction, Session s) throws HibernateException {
		update((Object) purchaseTransaction, s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		// Looking the entity up with the same session s keeps the lookup and the delete in one
		// session.
		delete((Object) load(id, s), s);
	}

	public void delete(PurchaseTransaction purchaseTransaction) throws HibernateException {
		delete((Object) purchaseTransaction);
	}

	public void delete(PurchaseTransaction purchaseTransaction, Session s) throws HibernateException {
		delete((Object) purchaseTransaction, s);
	}

	public void refresh(PurchaseTransaction purchaseTransaction, Session s) throws HibernateException {
		refresh((Object) purchaseTransaction, s);
	}

}
