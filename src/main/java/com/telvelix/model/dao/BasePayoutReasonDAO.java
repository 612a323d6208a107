/*
 * Typed DAO for PayoutReason with a lazily built shared PayoutReasonDAO. Each read and write comes
 * in a sessionless form and in one taking a caller's Session, and the Session form of the listing
 * also takes an Order. The entity is cast to Object before each inherited call so overload
 * resolution leaves this class, and lookup and save results are cast back.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PayoutReason;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for PayoutReason over _RootDAO.
 */
public abstract class BasePayoutReasonDAO extends _RootDAO {
	public static PayoutReasonDAO instance;

	public static PayoutReasonDAO getInstance() {
		if (null == instance)
			instance = new PayoutReasonDAO();
		return instance;
	}

	/**
	 * Both get overloads pass this class to the inherited lookup, so it decides which mapped
	 * entity an id is looked up in.
	 */
	public Class getReferenceClass() {
		return PayoutReason.class;
	}

	public PayoutReason get(String id) throws HibernateException {
		return (PayoutReason) get(getReferenceClass(), id);
	}

	public PayoutReason get(String id, Session s) throws HibernateException {
		return (PayoutReason) get(getReferenceClass(), id, s);
	}

	public List<PayoutReason> findAll() {
		return super.findAll();
	}

	public List<PayoutReason> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(PayoutReason obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(PayoutReason obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(PayoutReason obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(PayoutReason obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(PayoutReason obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(PayoutReason obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(PayoutReason obj) throws HibernateException {
		// The Object cast is what keeps this call from resolving to delete(PayoutReason) and
		// recursing.
		delete((Object) obj);
	}

	public void delete(PayoutReason obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
