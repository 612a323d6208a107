/*
 * Typed Hibernate access for RegistrationReferrer records identified by a String key. Each method
 * casts or narrows an untyped call inherited from _RootDAO and supplies getReferenceClass() where
 * the mapped class is needed. getInstance() builds one RegistrationReferrerDAO on first use and
 * returns it on later calls. Besides the entity-based operations, delete also accepts a String id:
 * it loads the record first and then removes it.
 */
package com.telvelix.model.dao;

import com.telvelix.model.RegistrationReferrer;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseRegistrationReferrerDAO extends _RootDAO {
	public static RegistrationReferrerDAO instance;
	
	public static RegistrationReferrerDAO getInstance(){
		if (null == instance) instance = new RegistrationReferrerDAO();
		return instance;
	}
	
	public Class getReferenceClass () {
		return com.telvelix.model.RegistrationReferrer.class;
	}
	
	/**
	 * Returns null, so this DAO defines no default ordering, unlike the ascending name order that
	 * the other DAOs here return.
	 */
	public Order getDefaultOrder() {
		return null;
	}
	
	public RegistrationReferrer cast(Object object){
		return (RegistrationReferrer) object;
	}
	
	public RegistrationReferrer get(java.lang.String key) throws HibernateException {
		return (RegistrationReferrer) get(getReferenceClass(), key);
	}
	
	public RegistrationReferrer get(java.lang.String key, Session s) throws HibernateException {
		return (RegistrationReferrer) get(getReferenceClass(), key, s);
	}
	
	public RegistrationReferrer load(java.lang.String key) throws HibernateException {
		return (RegistrationReferrer) load(getReferenceClass(), key);
	}
	
	public RegistrationReferrer load(java.lang.String key, Session s) throws HibernateException {
		return (RegistrationReferrer) load(getReferenceClass(), key, s);
	}
	
	/**
	 * load may return a proxy whose fields are not fetched yet. Initializing it inside s lets
	 * callers use it after the session ends, and the isInitialized check skips the work when it is
	 * already loaded.
	 */
	public RegistrationReferrer loadInitialize(java.lang.String key, Session s) throws HibernateException {
		RegistrationReferrer obj = load(key, s);
    	if (!Hibernate.isInitialized(obj)) {
    		Hibernate.initialize(obj);
    	}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<RegistrationReferrer> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<RegistrationReferrer> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	@SuppressWarnings("unchecked")
	public List<RegistrationReferrer> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}
	
	/**
	 * The inherited save's result is cast to String, the same type that get and load take as a
	 * key. A result of any other class throws ClassCastException.
	 */
	public java.lang.String save(RegistrationReferrer registrationReferrer) throws HibernateException {
		return (java.lang.String) super.save(registrationReferrer);
	}

	public java.lang.String save(RegistrationReferrer registrationReferrer, Session s) throws HibernateException {
		return (java.lang.String) save((Object) registrationReferrer, s);
	}

	public void saveOrUpdate(RegistrationReferrer registrationReferrer) throws HibernateException {
		saveOrUpdate((Object) registrationReferrer);
	}

	public void saveOrUpdate(RegistrationReferrer registrationReferrer, Session s) throws HibernateException {
		saveOrUpdate((Object) registrationReferrer, s);
	}

	public void update(RegistrationReferrer registrationReferrer) throws HibernateException {
		update((Object) registrationReferrer);
	}

	public void update(RegistrationReferrer registrationReferrer, Session s) throws HibernateException {
		update((Object) registrationReferrer, s);
	}

	/**
	 * Looks the record up by id with load and passes it to the untyped delete, so the caller never
	 * has to build a RegistrationReferrer object.
	 */
	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	/**
	 * Both the load and the delete use s, so the instance being removed belongs to the same
	 * session that removes it.
	 */
	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}
	
	public void delete(RegistrationReferrer registrationReferrer) throws HibernateException {
		delete((Object) registrationReferrer);
	}

	public void delete(RegistrationReferrer registrationReferrer, Session s) throws HibernateException {
		delete((Object) registrationReferrer, s);
	}
	
	public void refresh(RegistrationReferrer registrationReferrer, Session s) throws HibernateException {
		refresh((Object) registrationReferrer, s);
	}
}
