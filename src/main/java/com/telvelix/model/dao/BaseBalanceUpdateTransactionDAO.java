/*
 * Wraps _RootDAO in BalanceUpdateTransaction-typed calls behind a lazily created shared instance.
 * BalanceUpdateTransactionDAO builds on them and calls save and update with its Session when it
 * records balance changes of bank accounts and accounts managers.
 */
package com.telvelix.model.dao;

import com.telvelix.model.BalanceUpdateTransaction;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for BalanceUpdateTransaction over _RootDAO.
 */
public abstract class BaseBalanceUpdateTransactionDAO extends _RootDAO {
	public static BalanceUpdateTransactionDAO instance;

	/**
	 * Every call after the first returns the same BalanceUpdateTransactionDAO held in the public
	 * static field.
	 */
	public static BalanceUpdateTransactionDAO getInstance() {
		if (null == instance)
			instance = new BalanceUpdateTransactionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return BalanceUpdateTransaction.class;
	}

	public BalanceUpdateTransaction get(String id) throws HibernateException {
		return (BalanceUpdateTransaction) get(getReferenceClass(), id);
	}

	public BalanceUpdateTransaction get(String id, Session s) throws HibernateException {
		return (BalanceUpdateTransaction) get(getReferenceClass(), id, s);
	}

	/**
	 * The list is returned as _RootDAO gives it, and only its declared element type changes.
	 */
	public List<BalanceUpdateTransaction> findAll() {
		return super.findAll();
	}

	public List<BalanceUpdateTransaction> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(BalanceUpdateTransaction obj) throws HibernateException {
		return (String) super.save(obj);
	}

	/**
	 * The Object cast binds to _RootDAO.save, and without it the call would recurse into this
	 * overload. The key comes back cast to String.
	 */
	public String save(BalanceUpdateTransaction obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(BalanceUpdateTransaction obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(BalanceUpdateTransaction obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	/**
	 * The Object cast again avoids self-recursion, and this form takes no Session argument.
	 */
	public void update(BalanceUpdateTransaction obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(BalanceUpdateTransaction obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	/**
	 * The Object cast routes the call to _RootDAO.delete instead of this overload.
	 */
	public void delete(BalanceUpdateTransaction obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(BalanceUpdateTransaction obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
