/*
 * Wraps the generic inherited DAO calls in SalaryTransaction-typed methods and keeps a single
 * shared SalaryTransactionDAO. Each operation has a form that runs without a Session argument and
 * a form that runs in a Session the caller passes. Results are cast to SalaryTransaction, to a
 * typed List or to a String id.
 */
package com.telvelix.model.dao;

import com.telvelix.model.SalaryTransaction;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for SalaryTransaction over _RootDAO.
 */
public abstract class BaseSalaryTransactionDAO extends _RootDAO {
	public static SalaryTransactionDAO instance;

	/**
	 * The first call creates the instance, and every later call returns it unchanged.
	 */
	public static SalaryTransactionDAO getInstance() {
		if (null == instance)
			instance = new SalaryTransactionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return SalaryTransaction.class;
	}

	/**
	 * The lookup class is whatever getReferenceClass() returns, and the cast then assumes it is
	 * SalaryTransaction.
	 */
	public SalaryTransaction get(String id) throws HibernateException {
		return (SalaryTransaction) get(getReferenceClass(), id);
	}

	public SalaryTransaction get(String id, Session s) throws HibernateException {
		return (SalaryTransaction) get(getReferenceClass(), id, s);
	}

	public List<SalaryTransaction> findAll() {
		return super.findAll();
	}

	public List<SalaryTransaction> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	/**
	 * The String cast throws ClassCastException when the generated id has another type.
	 */
	public String save(SalaryTransaction obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(SalaryTransaction obj, Session s) throws HibernateException {
		// Without the (Object) cast this line would bind to itself and recurse, not to the
		// inherited save.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(SalaryTransaction obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(SalaryTransaction obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(SalaryTransaction obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(SalaryTransaction obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(SalaryTransaction obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(SalaryTransaction obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
