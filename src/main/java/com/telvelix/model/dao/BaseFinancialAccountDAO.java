/*
 * Provides typed create, read, update and delete access to FinancialAccount records keyed by
 * String, by delegating to the Object-based methods of _RootDAO. getReferenceClass names the
 * mapped class for the inherited get and load, and getDefaultOrder supplies an ascending sort on
 * the name property. Each wrapper casts its result back to FinancialAccount. Methods come in
 * pairs: one uses the root DAO's session handling and one runs inside the caller's Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.FinancialAccount;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Base DAO for Hibernate entity com.telvelix.model.FinancialAccount
 * 
 */
public abstract class BaseFinancialAccountDAO extends _RootDAO{

	/**
	 * Holds the one shared DAO created by getInstance; it is public and not final, so outside code
	 * can replace it.
	 */
	public static FinancialAccountDAO instance;

	/**
	 * Return a singleton helper/DAO
	 * 
	 * @return FinancialAccountDAO
	 */
	public static FinancialAccountDAO getInstance() {
		// A new FinancialAccountDAO is created only when no DAO exists yet.
		if (null == instance)
			instance = new FinancialAccountDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return com.telvelix.model.FinancialAccount.class;
	}

	@Override
	public Order getDefaultOrder() {
		// Sorts ascending on the entity property named name, so the mapping must define that
		// property.
		return Order.asc("name");
	}

	/**
	 * Unchecked cast: null passes through, and any other type throws ClassCastException.
	 */
	public FinancialAccount cast(Object object) {
		return (FinancialAccount) object;
	}

	public FinancialAccount get(java.lang.String key) throws org.hibernate.HibernateException {
		return (FinancialAccount) get(getReferenceClass(), key);
	}

	public FinancialAccount get(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (FinancialAccount) get(getReferenceClass(), key, s);
	}

	public FinancialAccount load(java.lang.String key) throws org.hibernate.HibernateException {
		return (FinancialAccount) load(getReferenceClass(), key);
	}

	public FinancialAccount load(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (FinancialAccount) load(getReferenceClass(), key, s);
	}

	public FinancialAccount loadInitialize(java.lang.String key, Session s) throws org.hibernate.HibernateException {

		FinancialAccount obj = load(key, s);
		// Checking first avoids extra work when load already returned a fully initialized object;
		// otherwise the proxy is filled from the database while s is open.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<FinancialAccount> findAll() {
		return super.findAll();
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<FinancialAccount> findAll(Order defaultOrder) {
		// Passes the caller's order through to the root findAll and narrows the element type with
		// an unchecked cast.
		return super.findAll(defaultOrder);
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<FinancialAccount> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(FinancialAccount financialAccount) throws org.hibernate.HibernateException {
		return (String) super.save(financialAccount);
	}

	/**
	 * The Session variant widens the entity to Object so that the root save runs, then casts the
	 * identifier to String.
	 */
	public String save(FinancialAccount financialAccount, Session s) throws org.hibernate.HibernateException {
		return (String) save((Object) financialAccount, s);
	}

	public void saveOrUpdate(FinancialAccount financialAccount) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) financialAccount);
	}

	public void saveOrUpdate(FinancialAccount financialAccount, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) financialAccount, s);
	}

	public void update(FinancialAccount financialAccount) throws org.hibernate.HibernateException {
		update((Object) financialAccount);
	}

	public void update(FinancialAccount financialAccount, Session s) throws org.hibernate.HibernateException {
		update((Object) financialAccount, s);
	}

	public void delete(java.lang.String id) throws org.hibernate.HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws org.hibernate.HibernateException {
		// Both the load by key and the delete run in session s.
		delete((Object) load(id, s), s);
	}

	public void delete(FinancialAccount financialAccount) throws org.hibernate.HibernateException {
		delete((Object) financialAccount);
	}

	public void delete(FinancialAccount financialAccount, Session s) throws org.hibernate.HibernateException {
		delete((Object) financialAccount, s);
	}

	public void refresh(FinancialAccount financialAccount, Session s) throws org.hibernate.HibernateException {
		refresh((Object) financialAccount, s);
	}

}
