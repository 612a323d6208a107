/*
 * Offers one shared SalaryAdvanceTransactionDAO and SalaryAdvanceTransaction-typed lookups,
 * listings and writes. Every operation exists both without and with a caller-supplied Session.
 * Each one passes the object to the inherited generic method after casting it to Object, and casts
 * the returned value back to the entity type or to String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.SalaryAdvanceTransaction;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for SalaryAdvanceTransaction over _RootDAO.
 */
public abstract class BaseSalaryAdvanceTransactionDAO extends _RootDAO {
	public static SalaryAdvanceTransactionDAO instance;

	/**
	 * Lazy creation: the field is filled on the first call only and then returned as is.
	 */
	public static SalaryAdvanceTransactionDAO getInstance() {
		if (null == instance)
			instance = new SalaryAdvanceTransactionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return SalaryAdvanceTransaction.class;
	}

	/**
	 * Looks up by the class from getReferenceClass() and casts the result, so an override
	 * returning another class would make this cast fail.
	 */
	public SalaryAdvanceTransaction get(String id) throws HibernateException {
		return (SalaryAdvanceTransaction) get(getReferenceClass(), id);
	}

	public SalaryAdvanceTransaction get(String id, Session s) throws HibernateException {
		return (SalaryAdvanceTransaction) get(getReferenceClass(), id, s);
	}

	public List<SalaryAdvanceTransaction> findAll() {
		return super.findAll();
	}

	/**
	 * Forwards the caller's Session and Order untouched.
	 */
	public List<SalaryAdvanceTransaction> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(SalaryAdvanceTransaction obj) throws HibernateException {
		// A non-String generated id makes this cast throw ClassCastException.
		return (String) super.save(obj);
	}

	public String save(SalaryAdvanceTransaction obj, Session s) throws HibernateException {
		// Casting to Object selects the inherited save(Object, Session). Leaving the cast out
		// would call this method again without end.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(SalaryAdvanceTransaction obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(SalaryAdvanceTransaction obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(SalaryAdvanceTransaction obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(SalaryAdvanceTransaction obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(SalaryAdvanceTransaction obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(SalaryAdvanceTransaction obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
