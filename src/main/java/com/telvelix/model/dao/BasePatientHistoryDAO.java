/*
 * Provides PatientHistory-typed reads, writes and deletes keyed by String, delegating all real
 * work to the generic helpers inherited from _RootDAO. Reads identify the entity through
 * getReferenceClass and cast the untyped result back to PatientHistory. Writes cast the argument
 * to Object so the inherited overload is selected. Almost every operation has a companion that
 * takes a Session s supplied by the caller.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PatientHistory;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BasePatientHistoryDAO extends _RootDAO {
	/**
	 * Holds the single shared PatientHistoryDAO after getInstance first builds it.
	 */
	public static PatientHistoryDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static PatientHistoryDAO getInstance() {
		if (null == instance) instance = new PatientHistoryDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		// Tells the inherited get and load which mapped entity a String key belongs to.
		return com.telvelix.model.PatientHistory.class;
	}

	@Override
	public Order getDefaultOrder() {
		// Returning null leaves no default ordering set by this class.
		return null;
	}
	
	public com.telvelix.model.PatientHistory cast(Object object) {
		return (com.telvelix.model.PatientHistory) object;
	}

	public com.telvelix.model.PatientHistory get(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.PatientHistory) get(getReferenceClass(), key);
	}

	public com.telvelix.model.PatientHistory get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.PatientHistory) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.PatientHistory load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.PatientHistory) load(getReferenceClass(), key);
	}

	public com.telvelix.model.PatientHistory load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.PatientHistory) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.PatientHistory loadInitialize(java.lang.String key, Session s) throws HibernateException {
		com.telvelix.model.PatientHistory obj = load(key, s);
		// When load returned a proxy not yet filled, initialize reads its state within s; an
		// already loaded object skips this step.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	

	
	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	public List<PatientHistory> findAll() {
		return super.findAll();
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<PatientHistory> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<PatientHistory> findAll(Session s, Order defaultOrder) {
		// Passes the caller's session and order straight on; only the element type is narrowed to
		// PatientHistory.
		return super.findAll(s, defaultOrder);
	}


	public String save(com.telvelix.model.PatientHistory patientHistory) throws HibernateException {
		// super binds the call to the inherited save, and the id it returns is cast to String to
		// match this class's keys.
		return (String) super.save(patientHistory);
	}
	
	public String save(com.telvelix.model.PatientHistory patientHistory, Session s) throws HibernateException {
		return (String) save( (Object) patientHistory, s);
	}

	public void saveOrUpdate(com.telvelix.model.PatientHistory patientHistory) throws HibernateException {
		saveOrUpdate( (Object) patientHistory);
	}
	
	public void saveOrUpdate(com.telvelix.model.PatientHistory patientHistory, Session s) throws HibernateException {
		// The Object cast keeps overload resolution from picking this same method, which would
		// recurse forever.
		saveOrUpdate( (Object) patientHistory, s);
	}

	public void update(com.telvelix.model.PatientHistory patientHistory) throws HibernateException {
		update( (Object) patientHistory);
	}
	
	public void update(com.telvelix.model.PatientHistory patientHistory, Session s) throws HibernateException {
		update( (Object) patientHistory, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete( (Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Both the load and the delete use the caller's session s.
		delete( (Object) load(id, s), s);
	}

	public void delete(com.telvelix.model.PatientHistory patientHistory) throws HibernateException {
		delete( (Object) patientHistory);
	}
	
	public void delete(com.telvelix.model.PatientHistory patientHistory, Session s) throws HibernateException {
		// Uses the same Object-cast forwarding as the other writes, here for a delete within s.
		delete( (Object) patientHistory, s);
	}

	public void refresh(com.telvelix.model.PatientHistory patientHistory, Session s) throws HibernateException {
		refresh( (Object) patientHistory, s);
	}

}
