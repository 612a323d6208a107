/*
 * Typed DAO for PayoutRecepient. A lazily created PayoutRecepientDAO is shared by all callers, and
 * reads and writes each have a sessionless form and one taking a caller's Session, with an Order
 * for the Session listing. Wrappers cast the entity to Object to reach the inherited untyped
 * methods and cast results back.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PayoutRecepient;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for PayoutRecepient over _RootDAO.
 */
public abstract class BasePayoutRecepientDAO extends _RootDAO {
	public static PayoutRecepientDAO instance;

	/**
	 * Checks the public field and constructs PayoutRecepientDAO only while it is null, so setting
	 * the field to null makes the next call build a new one.
	 */
	public static PayoutRecepientDAO getInstance() {
		if (null == instance)
			instance = new PayoutRecepientDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return PayoutRecepient.class;
	}

	public PayoutRecepient get(String id) throws HibernateException {
		return (PayoutRecepient) get(getReferenceClass(), id);
	}

	public PayoutRecepient get(String id, Session s) throws HibernateException {
		return (PayoutRecepient) get(getReferenceClass(), id, s);
	}

	public List<PayoutRecepient> findAll() {
		return super.findAll();
	}

	public List<PayoutRecepient> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(PayoutRecepient obj) throws HibernateException {
		// Throws ClassCastException if the inherited save yields a non-String identifier.
		return (String) super.save(obj);
	}

	public String save(PayoutRecepient obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(PayoutRecepient obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(PayoutRecepient obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(PayoutRecepient obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(PayoutRecepient obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(PayoutRecepient obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(PayoutRecepient obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
