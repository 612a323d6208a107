/*
 * Provides a shared ExpenseTransactionDAO that narrows every generic _RootDAO call to
 * ExpenseTransaction. Each read and write has a form without a Session and one that forwards the
 * caller's Session; get results are cast to ExpenseTransaction and save results to String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ExpenseTransaction;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for ExpenseTransaction over _RootDAO.
 */
public abstract class BaseExpenseTransactionDAO extends _RootDAO {
	public static ExpenseTransactionDAO instance;

	public static ExpenseTransactionDAO getInstance() {
		// Created once, on the first request.
		if (null == instance)
			instance = new ExpenseTransactionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return ExpenseTransaction.class;
	}

	public ExpenseTransaction get(String id) throws HibernateException {
		// getReferenceClass() supplies the class for the generic lookup, so the cast matches what
		// was asked for.
		return (ExpenseTransaction) get(getReferenceClass(), id);
	}

	public ExpenseTransaction get(String id, Session s) throws HibernateException {
		return (ExpenseTransaction) get(getReferenceClass(), id, s);
	}

	public List<ExpenseTransaction> findAll() {
		return super.findAll();
	}

	public List<ExpenseTransaction> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(ExpenseTransaction obj) throws HibernateException {
		// super picks the parent save for this ExpenseTransaction; a non-String id would fail the
		// cast with ClassCastException.
		return (String) super.save(obj);
	}

	public String save(ExpenseTransaction obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(ExpenseTransaction obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(ExpenseTransaction obj, Session s) throws HibernateException {
		// The caller owns s; it is only passed along.
		saveOrUpdate((Object) obj, s);
	}

	public void update(ExpenseTransaction obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(ExpenseTransaction obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(ExpenseTransaction obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(ExpenseTransaction obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
