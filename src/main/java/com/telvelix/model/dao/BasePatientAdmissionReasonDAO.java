/*
 * Maps PatientAdmissionReason operations onto the generic, Object-based helpers inherited from
 * _RootDAO, using String keys. Reads pass getReferenceClass with the key and cast the result back.
 * Writes and deletes cast the argument to Object so the inherited overload runs rather than the
 * typed one declared here. Paired methods differ only in whether the caller supplies a Session s,
 * and loadInitialize layers on load to return an object whose state is already fetched.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PatientAdmissionReason;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BasePatientAdmissionReasonDAO extends _RootDAO {
	public static PatientAdmissionReasonDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static PatientAdmissionReasonDAO getInstance() {
		// Lazy creation: the first call builds the instance, and every later call returns it.
		if (null == instance) instance = new PatientAdmissionReasonDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		// Fixes the entity class for the keyed get and load calls below. Changing it would make
		// them query another mapping while still casting to PatientAdmissionReason.
		return com.telvelix.model.PatientAdmissionReason.class;
	}

	@Override
	public Order getDefaultOrder() {
		// No default sort order is supplied from this class.
		return null;
	}
	
	public com.telvelix.model.PatientAdmissionReason cast(Object object) {
		return (com.telvelix.model.PatientAdmissionReason) object;
	}

	public com.telvelix.model.PatientAdmissionReason get(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.PatientAdmissionReason) get(getReferenceClass(), key);
	}

	public com.telvelix.model.PatientAdmissionReason get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.PatientAdmissionReason) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.PatientAdmissionReason load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.PatientAdmissionReason) load(getReferenceClass(), key);
	}

	public com.telvelix.model.PatientAdmissionReason load(java.lang.String key, Session s) throws HibernateException {
		// Passes the caller's session s on, so loadInitialize can fetch within that same session.
		return (com.telvelix.model.PatientAdmissionReason) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.PatientAdmissionReason loadInitialize(java.lang.String key, Session s) throws HibernateException {
		com.telvelix.model.PatientAdmissionReason obj = load(key, s);
		// Hibernate.isInitialized is true for an already loaded object, so the fetch only happens
		// for a proxy; initialize then reads its state while s is open.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	

	
	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	public List<PatientAdmissionReason> findAll() {
		return super.findAll();
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<PatientAdmissionReason> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<PatientAdmissionReason> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	public String save(com.telvelix.model.PatientAdmissionReason patientAdmissionReason) throws HibernateException {
		// super keeps the call on the inherited save, and the identifier it returns is cast to
		// String to match the keys used elsewhere in this class.
		return (String) super.save(patientAdmissionReason);
	}
	
	public String save(com.telvelix.model.PatientAdmissionReason patientAdmissionReason, Session s) throws HibernateException {
		return (String) save( (Object) patientAdmissionReason, s);
	}

	public void saveOrUpdate(com.telvelix.model.PatientAdmissionReason patientAdmissionReason) throws HibernateException {
		saveOrUpdate( (Object) patientAdmissionReason);
	}
	
	public void saveOrUpdate(com.telvelix.model.PatientAdmissionReason patientAdmissionReason, Session s) throws HibernateException {
		// Without the Object cast, this call would bind to itself as the more specific overload
		// and recurse.
		saveOrUpdate( (Object) patientAdmissionReason, s);
	}

	public void update(com.telvelix.model.PatientAdmissionReason patientAdmissionReason) throws HibernateException {
		update( (Object) patientAdmissionReason);
	}
	
	public void update(com.telvelix.model.PatientAdmissionReason patientAdmissionReason, Session s) throws HibernateException {
		update( (Object) patientAdmissionReason, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Deletion by key goes through load first, then through the Object-based delete.
		delete( (Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete( (Object) load(id, s), s);
	}

	public void delete(com.telvelix.model.PatientAdmissionReason patientAdmissionReason) throws HibernateException {
		delete( (Object) patientAdmissionReason);
	}
	
	public void delete(com.telvelix.model.PatientAdmissionReason patientAdmissionReason, Session s) throws HibernateException {
		delete( (Object) patientAdmissionReason, s);
	}

	public void refresh(com.telvelix.model.PatientAdmissionReason patientAdmissionReason, Session s) throws HibernateException {
		refresh( (Object) patientAdmissionReason, s);
	}

}
