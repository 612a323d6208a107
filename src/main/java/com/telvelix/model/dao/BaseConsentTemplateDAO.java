/*
 * Supplies typed Hibernate access for ConsentTemplate entities, identified by String keys, over
 * the generic methods of _RootDAO. Reads hand getReferenceClass() and the id to the inherited get
 * or load, and writes pass the template as Object so the inherited overload is chosen. Results are
 * cast back to ConsentTemplate or String. A single ConsentTemplateDAO, created on first use, is
 * shared through getInstance().
 */
package com.telvelix.model.dao;

import com.telvelix.model.ConsentTemplate;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseConsentTemplateDAO extends _RootDAO {
	/**
	 * Lazily assigned singleton behind getInstance(); being public, it can also be overwritten by
	 * other code.
	 */
	public static ConsentTemplateDAO instance;

	/**
	 * Return a singleton helper/DAO for this model object
	 * 
	 * @return
	 */
	public static ConsentTemplateDAO getInstance() {
		// The null check makes construction happen once, and later calls return the stored object.
		if (null == instance)
			instance = new ConsentTemplateDAO();
		return instance;
	}

	public Class getReferenceClass() {
		// Determines the mapped entity for every get, load and id-based delete in this class.
		return com.telvelix.model.ConsentTemplate.class;
	}

	public Order getDefaultOrder() {
		// Returning null here means this DAO adds no ordering of its own.
		return null;
	}

	/* Database Helper methods */

	public ConsentTemplate cast(Object object) {
		return (ConsentTemplate) object;
	}

	public ConsentTemplate get(java.lang.String id) throws HibernateException {
		return (ConsentTemplate) get(getReferenceClass(), id);
	}

	public ConsentTemplate get(java.lang.String id, Session s) throws HibernateException {
		return (ConsentTemplate) get(getReferenceClass(), id, s);
	}

	public ConsentTemplate load(java.lang.String id) throws HibernateException {
		return (ConsentTemplate) load(getReferenceClass(), id);
	}

	public ConsentTemplate load(java.lang.String id, Session s) throws HibernateException {
		return (ConsentTemplate) load(getReferenceClass(), id, s);
	}

	public ConsentTemplate loadInitialize(java.lang.String id, Session s) throws HibernateException {
		ConsentTemplate obj = load(id, s);
		// A lazy proxy from load is filled while s is open, so the template can be read after the
		// session ends; an already loaded object is left alone.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public java.util.List<ConsentTemplate> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public java.util.List<ConsentTemplate> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<ConsentTemplate> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(ConsentTemplate consentTemplate) throws HibernateException {
		// The id produced by the inherited save comes back as Object and is cast to String to
		// match the key type used elsewhere.
		return (java.lang.String) super.save(consentTemplate);
	}

	public java.lang.String save(ConsentTemplate consentTemplate, Session s) throws HibernateException {
		return (java.lang.String) save((Object) consentTemplate, s);
	}

	public void saveOrUpdate(ConsentTemplate consentTemplate) throws HibernateException {
		saveOrUpdate((Object) consentTemplate);
	}

	public void saveOrUpdate(ConsentTemplate consentTemplate, Session s) throws HibernateException {
		saveOrUpdate((Object) consentTemplate, s);
	}

	public void update(ConsentTemplate consentTemplate) throws HibernateException {
		// The (Object) cast is what sends this call to _RootDAO's update instead of back into this
		// method.
		update((Object) consentTemplate);
	}

	public void update(ConsentTemplate consentTemplate, Session s) throws HibernateException {
		update((Object) consentTemplate, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Both steps are needed: load obtains the entity from the id, and the Object-based delete
		// removes it.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(ConsentTemplate consentTemplate) throws HibernateException {
		delete((Object) consentTemplate);
	}

	public void delete(ConsentTemplate consentTemplate, Session s) throws HibernateException {
		delete((Object) consentTemplate, s);
	}

	public void refresh(ConsentTemplate consentTemplate, Session s) throws HibernateException {
		// Delegates to the inherited refresh inside the caller's session.
		refresh((Object) consentTemplate, s);
	}

}
