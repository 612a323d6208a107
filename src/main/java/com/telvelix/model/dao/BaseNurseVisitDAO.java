/*
 * Wraps the generic persistence helpers of _RootDAO in NurseVisit-typed methods that look records
 * up by a String key. Lookups pass getReferenceClass to the inherited get or load and cast the
 * result to NurseVisit. Writes cast the NurseVisit up to Object to reach the inherited form.
 * Nearly every operation has a twin that takes an explicit Session s, for callers that manage
 * their own session, and one shared NurseVisitDAO is handed out by getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.NurseVisit;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseNurseVisitDAO extends _RootDAO {
	/**
	 * Shared NurseVisitDAO, which stays null until getInstance first fills it.
	 */
	public static NurseVisitDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static NurseVisitDAO getInstance() {
		if (null == instance) instance = new NurseVisitDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return com.telvelix.model.NurseVisit.class;
	}

	@Override
	public Order getDefaultOrder() {
		// Returns null, so this class supplies no default sort order.
		return null;
	}
	
	public com.telvelix.model.NurseVisit cast(Object object) {
		return (com.telvelix.model.NurseVisit) object;
	}

	public com.telvelix.model.NurseVisit get(java.lang.String key) throws HibernateException {
		// The cast holds as long as getReferenceClass names NurseVisit, and a null result stays
		// null through it.
		return (com.telvelix.model.NurseVisit) get(getReferenceClass(), key);
	}

	public com.telvelix.model.NurseVisit get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.NurseVisit) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.NurseVisit load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.NurseVisit) load(getReferenceClass(), key);
	}

	public com.telvelix.model.NurseVisit load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.NurseVisit) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.NurseVisit loadInitialize(java.lang.String key, Session s) throws HibernateException {
		com.telvelix.model.NurseVisit obj = load(key, s);
		// Forces a lazily loaded proxy to be filled from the database inside session s, so it is
		// usable once s is closed; an already loaded object is returned as is.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	

	
	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	public List<NurseVisit> findAll() {
		return super.findAll();
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<NurseVisit> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<NurseVisit> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	public String save(com.telvelix.model.NurseVisit nurseVisit) throws HibernateException {
		return (String) super.save(nurseVisit);
	}
	
	public String save(com.telvelix.model.NurseVisit nurseVisit, Session s) throws HibernateException {
		// Without the Object cast, Java would choose this same method as the most specific
		// overload, so the call would never reach the inherited save.
		return (String) save( (Object) nurseVisit, s);
	}

	public void saveOrUpdate(com.telvelix.model.NurseVisit nurseVisit) throws HibernateException {
		saveOrUpdate( (Object) nurseVisit);
	}
	
	public void saveOrUpdate(com.telvelix.model.NurseVisit nurseVisit, Session s) throws HibernateException {
		saveOrUpdate( (Object) nurseVisit, s);
	}

	public void update(com.telvelix.model.NurseVisit nurseVisit) throws HibernateException {
		update( (Object) nurseVisit);
	}
	
	public void update(com.telvelix.model.NurseVisit nurseVisit, Session s) throws HibernateException {
		update( (Object) nurseVisit, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete( (Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Loads through the same session s that performs the delete, so both steps share one
		// session.
		delete( (Object) load(id, s), s);
	}

	public void delete(com.telvelix.model.NurseVisit nurseVisit) throws HibernateException {
		delete( (Object) nurseVisit);
	}
	
	public void delete(com.telvelix.model.NurseVisit nurseVisit, Session s) throws HibernateException {
		delete( (Object) nurseVisit, s);
	}

	public void refresh(com.telvelix.model.NurseVisit nurseVisit, Session s) throws HibernateException {
		refresh( (Object) nurseVisit, s);
	}

}
