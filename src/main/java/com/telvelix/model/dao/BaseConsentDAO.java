/*
 * Adapts _RootDAO's Object-based Hibernate helpers to Consent entities with String keys. Id
 * lookups supply getReferenceClass(), and each entity-taking method casts its argument to Object
 * so that the inherited version runs instead of itself. Session-taking overloads let a caller
 * group several operations in one session. getInstance() hands out one shared ConsentDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Consent;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseConsentDAO extends _RootDAO {
	/**
	 * Filled on the first getInstance() call; it is public, so it can be replaced from elsewhere.
	 */
	public static ConsentDAO instance;

	/**
	 * Return a singleton helper/DAO for this model object
	 * 
	 * @return
	 */
	public static ConsentDAO getInstance() {
		// A ConsentDAO is built only while the field is still null.
		if (null == instance)
			instance = new ConsentDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Consent.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	/* Database Helper methods */

	public Consent cast(Object object) {
		// Throws ClassCastException for any object that is not a Consent; null is returned as
		// null.
		return (Consent) object;
	}

	public Consent get(java.lang.String id) throws HibernateException {
		return (Consent) get(getReferenceClass(), id);
	}

	public Consent get(java.lang.String id, Session s) throws HibernateException {
		return (Consent) get(getReferenceClass(), id, s);
	}

	public Consent load(java.lang.String id) throws HibernateException {
		return (Consent) load(getReferenceClass(), id);
	}

	public Consent load(java.lang.String id, Session s) throws HibernateException {
		return (Consent) load(getReferenceClass(), id, s);
	}

	public Consent loadInitialize(java.lang.String id, Session s) throws HibernateException {
		Consent obj = load(id, s);
		// Initialization is skipped when the object is already loaded, and a proxy is filled from
		// session s otherwise.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public java.util.List<Consent> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public java.util.List<Consent> findAll(Order defaultOrder) {
		// The unchecked warning is suppressed because the inherited list is returned as a List of
		// Consent without checking its elements.
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<Consent> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(Consent consents) throws HibernateException {
		// The String cast assumes Consent identifiers are Strings, like the id parameters of get
		// and load.
		return (java.lang.String) super.save(consents);
	}

	public java.lang.String save(Consent consents, Session s) throws HibernateException {
		return (java.lang.String) save((Object) consents, s);
	}

	public void saveOrUpdate(Consent consents) throws HibernateException {
		saveOrUpdate((Object) consents);
	}

	public void saveOrUpdate(Consent consents, Session s) throws HibernateException {
		// Casting to Object binds the call to _RootDAO's saveOrUpdate; without the cast it would
		// call this method again.
		saveOrUpdate((Object) consents, s);
	}

	public void update(Consent consents) throws HibernateException {
		update((Object) consents);
	}

	public void update(Consent consents, Session s) throws HibernateException {
		update((Object) consents, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// s is used for both the load and the delete, so the two steps run in the same session.
		delete((Object) load(id, s), s);
	}

	public void delete(Consent consents) throws HibernateException {
		delete((Object) consents);
	}

	public void delete(Consent consents, Session s) throws HibernateException {
		delete((Object) consents, s);
	}

	public void refresh(Consent consents, Session s) throws HibernateException {
		refresh((Object) consents, s);
	}

}
