/*
 * Provides one shared SalaryAdvanceBackTransactionDAO and SalaryAdvanceBackTransaction-typed
 * operations. Each operation has a plain form and a form that takes the caller's Session. Both
 * forms forward to the matching inherited generic method and cast the result to the entity type or
 * to String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.SalaryAdvanceBackTransaction;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for SalaryAdvanceBackTransaction over _RootDAO.
 */
public abstract class BaseSalaryAdvanceBackTransactionDAO extends _RootDAO {
	public static SalaryAdvanceBackTransactionDAO instance;

	/**
	 * Builds the shared instance on the first call, and later calls return that same object.
	 */
	public static SalaryAdvanceBackTransactionDAO getInstance() {
		if (null == instance)
			instance = new SalaryAdvanceBackTransactionDAO();
		return instance;
	}

	/**
	 * Supplies the entity class that both get overloads pass to the inherited lookup, which
	 * decides the cast's target.
	 */
	public Class getReferenceClass() {
		return SalaryAdvanceBackTransaction.class;
	}

	public SalaryAdvanceBackTransaction get(String id) throws HibernateException {
		return (SalaryAdvanceBackTransaction) get(getReferenceClass(), id);
	}

	public SalaryAdvanceBackTransaction get(String id, Session s) throws HibernateException {
		return (SalaryAdvanceBackTransaction) get(getReferenceClass(), id, s);
	}

	public List<SalaryAdvanceBackTransaction> findAll() {
		return super.findAll();
	}

	/**
	 * Passes the caller's session and Order through unchanged.
	 */
	public List<SalaryAdvanceBackTransaction> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(SalaryAdvanceBackTransaction obj) throws HibernateException {
		// The String cast throws ClassCastException if the generated identifier is not a String.
		return (String) super.save(obj);
	}

	public String save(SalaryAdvanceBackTransaction obj, Session s) throws HibernateException {
		// The (Object) cast picks the inherited save(Object, Session). Without it the call would
		// bind to this overload and recurse.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(SalaryAdvanceBackTransaction obj) throws HibernateException {
		// The cast again routes to the inherited untyped saveOrUpdate instead of back into this
		// method, and the same holds for update and delete below.
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(SalaryAdvanceBackTransaction obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(SalaryAdvanceBackTransaction obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(SalaryAdvanceBackTransaction obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(SalaryAdvanceBackTransaction obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(SalaryAdvanceBackTransaction obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
