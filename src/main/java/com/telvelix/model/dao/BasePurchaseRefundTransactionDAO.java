/*
 * Typed data access for PurchaseRefundTransaction records, layered over the generic operations
 * inherited from _RootDAO. Every lookup passes PurchaseRefundTransaction.class to an inherited
 * method, and every write passes the entity widened to Object, with results cast back and ids
 * treated as Strings. A single PurchaseRefundTransactionDAO is held in a static field and returned
 * by getInstance. Many methods also have a form that takes a Session, so the caller can run
 * several steps in one session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PurchaseRefundTransaction;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BasePurchaseRefundTransactionDAO extends _RootDAO {
	public static PurchaseRefundTransactionDAO instance;

	/**
	 * Builds the DAO on the first call and returns the same object afterwards; a value assigned
	 * directly to the public field replaces what this returns.
	 */
	public static PurchaseRefundTransactionDAO getInstance() {
		if (null == instance)
			instance = new PurchaseRefundTransactionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return PurchaseRefundTransaction.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	public PurchaseRefundTransaction cast(Object object) {
		return(PurchaseRefundTransaction) object;
	}

	/**
	 * get and load differ only in the inherited method they call; in both the result is cast, and
	 * a null result passes through the cast as null.
	 */
	public PurchaseRefundTransaction get(String id) throws HibernateException {
		return (PurchaseRefundTransaction) get(getReferenceClass(), id);
	}

	public PurchaseRefundTransaction get(String id, Session s) throws HibernateException {
		return (PurchaseRefundTransaction) get(getReferenceClass(), id, s);
	}

	public PurchaseRefundTransaction load(String id) throws HibernateException {
		return (PurchaseRefundTransaction) load(getReferenceClass(), id);
	}

	public PurchaseRefundTransaction load(String id, Session s) throws HibernateException {
		return (PurchaseRefundTransaction) load(getReferenceClass(), id, s);
	}

	public PurchaseRefundTransaction loadInitialize(String id, Session s) throws HibernateException {
		PurchaseRefundTransaction obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<PurchaseRefundTransaction> findAll() {
		return super.findAll();
	}

	public List<PurchaseRefundTransaction> findAll(Order order) {
		return super.findAll(order);
	}
	
	 public List<PurchaseRefundTransaction> findAll(Session s, Order order) {
     	return super.findAll(s, order);
     }

	@SuppressWarnings("unchecked")
	public String save(PurchaseRefundTransaction purchaseRefundTransaction) throws HibernateException {
		// The generated identifier is cast to String, so a mapping whose key is not a String would
		// fail here with ClassCastException.
		return (String) super.save(purchaseRefundTransaction);
	}

	public String save(PurchaseRefundTransaction purchaseRefundTransaction, Session s) throws HibernateException {
		return (String) save((Object) purchaseRefundTransaction, s);
	}

	public void saveOrUpdate(PurchaseRefundTransaction purchaseRefundTransaction) throws HibernateException {
		saveOrUpdate((Object) purchaseRefundTransaction);
	}

	public void saveOrUpdate(PurchaseRefundTransaction purchaseRefundTransaction, Session s) throws HibernateException {
		saveOrUpdate((Object) purchaseRefundTransaction, s);
	}

	public void update(PurchaseRefundTransaction purchaseRefundTransaction) throws HibernateException {
		update((Object) purchaseRefundTransaction);
	}

	public void update(PurchaseRefundTransaction purchaseRefundTransaction, Session s) throws HibernateException {
		update((Object) purchaseRefundTransaction, s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		// Passing s to both load and delete keeps the lookup and the removal inside the same
		// session.
		delete((Object) load(id, s), s);
	}

	public void delete(PurchaseRefundTransaction purchaseRefundTransaction) throws HibernateException {
		delete((Object) purchaseRefundTransaction);
	}

	public void delete(PurchaseRefundTransaction purchaseRefundTransaction, Session s) throws HibernateException {
		delete((Object) purchaseRefundTransaction, s);
	}

	public void refresh(PurchaseRefundTransaction purchaseRefundTransaction, Session s) throws HibernateException {
		// refresh exists only in a Session-taking form, so the caller must supply the session to
		// use.
		refresh((Object) purchaseRefundTransaction, s);
	}
}
