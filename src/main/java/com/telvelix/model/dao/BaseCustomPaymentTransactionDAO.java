/*
 * Supplies one shared CustomPaymentTransaction DAO whose methods all forward to the Object-based
 * operations of _RootDAO, with the reference class fixed to CustomPaymentTransaction. Every
 * operation comes as a pair, one without a Session and one that passes the caller's Session
 * through. Results of get are cast to the entity and results of save to String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.CustomPaymentTransaction;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for CustomPaymentTransaction over _RootDAO.
 */
public abstract class BaseCustomPaymentTransactionDAO extends _RootDAO {
	public static CustomPaymentTransactionDAO instance;

	public static CustomPaymentTransactionDAO getInstance() {
		if (null == instance)
			instance = new CustomPaymentTransactionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return CustomPaymentTransaction.class;
	}

	public CustomPaymentTransaction get(String id) throws HibernateException {
		return (CustomPaymentTransaction) get(getReferenceClass(), id);
	}

	public CustomPaymentTransaction get(String id, Session s) throws HibernateException {
		// The caller's Session is handed to the lookup; this method does not open or close it.
		return (CustomPaymentTransaction) get(getReferenceClass(), id, s);
	}

	public List<CustomPaymentTransaction> findAll() {
		return super.findAll();
	}

	public List<CustomPaymentTransaction> findAll(Session s, Order order) {
		// order is passed unchanged to the inherited findAll together with the caller's Session.
		return super.findAll(s, order);
	}

	public String save(CustomPaymentTransaction obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(CustomPaymentTransaction obj, Session s) throws HibernateException {
		// The (Object) cast makes this call the inherited save(Object, Session) rather than this
		// method itself.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(CustomPaymentTransaction obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(CustomPaymentTransaction obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(CustomPaymentTransaction obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(CustomPaymentTransaction obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(CustomPaymentTransaction obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(CustomPaymentTransaction obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
