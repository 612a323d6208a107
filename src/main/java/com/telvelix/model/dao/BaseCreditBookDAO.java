/*
 * Gives typed Hibernate access to CreditBook records by wrapping the generic _RootDAO operations.
 * Each method either passes CreditBook.class as the reference class or casts the entity to Object,
 * then casts the result back, so callers work with CreditBook objects and String keys. Overloads
 * that take a Session run in the caller's session, and the others leave the choice of session to
 * the root DAO. The default sort is ascending by the name property.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CreditBook;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 *         Base DAO for Hibernate entity com.telvelix.model.CreditBook
 * 
 */
public abstract class BaseCreditBookDAO extends _RootDAO {

	/**
	 * Shared DAO created lazily; the field is public and not final, so assigning it from elsewhere
	 * changes what getInstance returns.
	 */
	public static CreditBookDAO instance;

	/**
	 * Return a singleton helper/DAO
	 * 
	 * @return CreditBookDAO
	 */
	public static CreditBookDAO getInstance() {
		// The DAO is built on the first call only and reused after that.
		if (null == instance) instance = new CreditBookDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return com.telvelix.model.CreditBook.class;
	}

	@Override
	public Order getDefaultOrder() {
		return Order.asc("name");
	}

	/**
	 * A null comes back as null, and any object that is not a CreditBook throws
	 * ClassCastException.
	 */
	public CreditBook cast(Object object) {
		return (CreditBook) object;
	}

	public CreditBook get(java.lang.String key) throws org.hibernate.HibernateException {
		return (CreditBook) get(getReferenceClass(), key);
	}

	public CreditBook get(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (CreditBook) get(getReferenceClass(), key, s);
	}

	public CreditBook load(java.lang.String key) throws org.hibernate.HibernateException {
		return (CreditBook) load(getReferenceClass(), key);
	}

	public CreditBook load(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (CreditBook) load(getReferenceClass(), key, s);
	}

	public CreditBook loadInitialize(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		
		CreditBook obj = load(key, s);
		// The object from load may be an uninitialized proxy; initializing it here, while s is
		// open, reads its state now instead of on first field access.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<CreditBook> findAll() {
		return super.findAll();
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<CreditBook> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<CreditBook> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	/**
	 * The identifier returned by the root save is cast to String, matching the key type used by
	 * get, load and delete.
	 */
	public String save(CreditBook creditBook) throws org.hibernate.HibernateException {
		return (String) super.save(creditBook);
	}

	public String save(CreditBook creditBook, Session s) throws org.hibernate.HibernateException {
		return (String) save((Object) creditBook, s);
	}

	public void saveOrUpdate(CreditBook creditBook) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) creditBook);
	}

	public void saveOrUpdate(CreditBook creditBook, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) creditBook, s);
	}

	public void update(CreditBook creditBook) throws org.hibernate.HibernateException {
		update((Object) creditBook);
	}

	public void update(CreditBook creditBook, Session s) throws org.hibernate.HibernateException {
		update((Object) creditBook, s);
	}

	public void delete(java.lang.String id) throws org.hibernate.HibernateException {
		delete((Object) load(id));
	}

	/**
	 * Loads and deletes through the same session s, so the object removed is the one that session
	 * holds.
	 */
	public void delete(java.lang.String id, Session s) throws org.hibernate.HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(CreditBook creditBook) throws org.hibernate.HibernateException {
		delete((Object) creditBook);
	}

	public void delete(CreditBook creditBook, Session s) throws org.hibernate.HibernateException {
		delete((Object) creditBook, s);
	}

	public void refresh(CreditBook creditBook, Session s) throws org.hibernate.HibernateException {
		refresh((Object) creditBook, s);
	}

}
