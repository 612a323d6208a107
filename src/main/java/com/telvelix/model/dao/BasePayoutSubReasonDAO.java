/*
 * Typed data access for PayoutSubReason records, built on the generic operations inherited from
 * _RootDAO. Each method hands PayoutSubReason.class or the entity, widened to Object, to an
 * inherited method and casts the result back, so ids and generated keys are handled as Strings.
 * One PayoutSubReasonDAO is kept in a static field and returned by getInstance. Many operations
 * come in two forms, one of which takes a caller's Session so several steps can share it.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PayoutSubReason;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BasePayoutSubReasonDAO extends _RootDAO {
	public static PayoutSubReasonDAO instance;

	/**
	 * Creates the DAO on the first call and returns that same object on every later call; because
	 * the field is public, anything assigned to it directly is what later calls return.
	 */
	public static PayoutSubReasonDAO getInstance() {
		if (null == instance)
			instance = new PayoutSubReasonDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return PayoutSubReason.class;
	}

	public Order getDefaultOrder() {
		// Null here means this entity offers no default sort order.
		return null;
	}

	public PayoutSubReason cast(Object object) {
		return(PayoutSubReason) object;
	}

	public PayoutSubReason get(String id) throws HibernateException {
		return (PayoutSubReason) get(getReferenceClass(), id);
	}

	public PayoutSubReason get(String id, Session s) throws HibernateException {
		return (PayoutSubReason) get(getReferenceClass(), id, s);
	}

	public PayoutSubReason load(String id) throws HibernateException {
		return (PayoutSubReason) load(getReferenceClass(), id);
	}

	public PayoutSubReason load(String id, Session s) throws HibernateException {
		return (PayoutSubReason) load(getReferenceClass(), id, s);
	}

	/**
	 * Loads by id within s, then, if Hibernate reports the object as not yet initialized (for
	 * example a lazy proxy), fetches its state now while s is open, so callers can still read it
	 * after the session ends.
	 */
	public PayoutSubReason loadInitialize(String id, Session s) throws HibernateException {
		PayoutSubReason obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<PayoutSubReason> findAll() {
		return super.findAll();
	}

	public List<PayoutSubReason> findAll(Order order) {
		return super.findAll(order);
	}
	
	 public List<PayoutSubReason> findAll(Session s, Order order) {
     	return super.findAll(s, order);
     }

	@SuppressWarnings("unchecked")
	public String save(PayoutSubReason payoutSubReason) throws HibernateException {
		return (String) super.save(payoutSubReason);
	}

	public String save(PayoutSubReason payoutSubReason, Session s) throws HibernateException {
		return (String) save((Object) payoutSubReason, s);
	}

	public void saveOrUpdate(PayoutSubReason payoutSubReason) throws HibernateException {
		saveOrUpdate((Object) payoutSubReason);
	}

	public void saveOrUpdate(PayoutSubReason payoutSubReason, Session s) throws HibernateException {
		saveOrUpdate((Object) payoutSubReason, s);
	}

	public void update(PayoutSubReason payoutSubReason) throws HibernateException {
		update((Object) payoutSubReason);
	}

	public void update(PayoutSubReason payoutSubReason, Session s) throws HibernateException {
		update((Object) payoutSubReason, s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(PayoutSubReason payoutSubReason) throws HibernateException {
		delete((Object) payoutSubReason);
	}

	public void delete(PayoutSubReason payoutSubReason, Session s) throws HibernateException {
		delete((Object) payoutSubReason, s);
	}

	public void refresh(PayoutSubReason payoutSubReason, Session s) throws HibernateException {
		refresh((Object) payoutSubReason, s);
	}
}
