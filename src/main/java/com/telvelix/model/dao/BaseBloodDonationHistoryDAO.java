/*
 * Provides typed persistence operations for BloodDonationHistory entities keyed by String
 * identifiers, built on _RootDAO's Object-based methods. Each method passes either
 * getReferenceClass() with the id, or the entity cast to Object, to the matching inherited method,
 * then casts the result back to the entity or String type. Overloads that take a Session run
 * inside the caller's session, and the others leave session handling to _RootDAO. One
 * BloodDonationHistoryDAO is shared through getInstance().
 */
package com.telvelix.model.dao;

import com.telvelix.model.BloodDonationHistory;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseBloodDonationHistoryDAO extends _RootDAO {
	/**
	 * Shared instance that getInstance() fills in lazily; because the field is public, other code
	 * can also assign it directly.
	 */
	public static BloodDonationHistoryDAO instance;

	/**
	 * Return a singleton helper/DAO for this model object
	 * 
	 * @return
	 */
	public static BloodDonationHistoryDAO getInstance() {
		// Only the first call constructs the DAO; later calls return that same object until the
		// field is reassigned.
		if (null == instance)
			instance = new BloodDonationHistoryDAO();
		return instance;
	}

	public Class getReferenceClass() {
		// Every id-based lookup and delete below passes this class, so it decides which mapped
		// entity they read or remove.
		return com.telvelix.model.BloodDonationHistory.class;
	}

	public Order getDefaultOrder() {
		// Null means this class supplies no Order of its own.
		return null;
	}

	/* Database Helper methods */

	public BloodDonationHistory cast(Object object) {
		return (BloodDonationHistory) object;
	}

	public BloodDonationHistory get(java.lang.String id) throws HibernateException {
		return (BloodDonationHistory) get(getReferenceClass(), id);
	}

	public BloodDonationHistory get(java.lang.String id, Session s) throws HibernateException {
		return (BloodDonationHistory) get(getReferenceClass(), id, s);
	}

	public BloodDonationHistory load(java.lang.String id) throws HibernateException {
		return (BloodDonationHistory) load(getReferenceClass(), id);
	}

	public BloodDonationHistory load(java.lang.String id, Session s) throws HibernateException {
		return (BloodDonationHistory) load(getReferenceClass(), id, s);
	}

	public BloodDonationHistory loadInitialize(java.lang.String id, Session s) throws HibernateException {
		// load may return a lazy proxy; in that case Hibernate.initialize fills it while s is
		// still open, so the object can still be read after the session closes.
		BloodDonationHistory obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public java.util.List<BloodDonationHistory> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public java.util.List<BloodDonationHistory> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<BloodDonationHistory> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(BloodDonationHistory bloodDonationHistory) throws HibernateException {
		return (java.lang.String) super.save(bloodDonationHistory);
	}

	public java.lang.String save(BloodDonationHistory bloodDonationHistory, Session s) throws HibernateException {
		// The (Object) cast selects the inherited overload; without it, Java would choose this
		// more specific method again and recurse without end.
		return (java.lang.String) save((Object) bloodDonationHistory, s);
	}

	public void saveOrUpdate(BloodDonationHistory bloodDonationHistory) throws HibernateException {
		saveOrUpdate((Object) bloodDonationHistory);
	}

	public void saveOrUpdate(BloodDonationHistory bloodDonationHistory, Session s) throws HibernateException {
		saveOrUpdate((Object) bloodDonationHistory, s);
	}

	public void update(BloodDonationHistory bloodDonationHistory) throws HibernateException {
		update((Object) bloodDonationHistory);
	}

	public void update(BloodDonationHistory bloodDonationHistory, Session s) throws HibernateException {
		update((Object) bloodDonationHistory, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Deleting by id first obtains the entity through load(id), then hands that entity to the
		// Object delete.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(BloodDonationHistory bloodDonationHistory) throws HibernateException {
		delete((Object) bloodDonationHistory);
	}

	public void delete(BloodDonationHistory bloodDonationHistory, Session s) throws HibernateException {
		delete((Object) bloodDonationHistory, s);
	}

	public void refresh(BloodDonationHistory bloodDonationHistory, Session s) throws HibernateException {
		refresh((Object) bloodDonationHistory, s);
	}

}
