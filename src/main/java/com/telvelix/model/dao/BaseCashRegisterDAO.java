/*
 * Wraps _RootDAO in CashRegister-typed calls with a lazily created shared CashRegisterDAO. Each
 * operation comes as a pair, one without and one with a caller's Session, and findAll likewise has
 * a plain form and one that takes a Session and an Order.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CashRegister;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for CashRegister over _RootDAO.
 */
public abstract class BaseCashRegisterDAO extends _RootDAO {
	public static CashRegisterDAO instance;

	/**
	 * Returns the single stored CashRegisterDAO, building it on the first call.
	 */
	public static CashRegisterDAO getInstance() {
		if (null == instance)
			instance = new CashRegisterDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return CashRegister.class;
	}

	public CashRegister get(String id) throws HibernateException {
		return (CashRegister) get(getReferenceClass(), id);
	}

	public CashRegister get(String id, Session s) throws HibernateException {
		return (CashRegister) get(getReferenceClass(), id, s);
	}

	public List<CashRegister> findAll() {
		return super.findAll();
	}

	/**
	 * Runs the _RootDAO listing with the given Session and sort Order.
	 */
	public List<CashRegister> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(CashRegister obj) throws HibernateException {
		return (String) super.save(obj);
	}

	/**
	 * The Object cast selects _RootDAO.save, and the key is returned cast to String.
	 */
	public String save(CashRegister obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(CashRegister obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	/**
	 * The Object cast avoids calling this same overload again.
	 */
	public void saveOrUpdate(CashRegister obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(CashRegister obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(CashRegister obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	/**
	 * Without the Object cast, delete would resolve to this overload and recurse.
	 */
	public void delete(CashRegister obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(CashRegister obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
