/*
 * Offers PatientAllergy-typed create, read, update and delete by String key as thin wrappers over
 * the untyped methods inherited from _RootDAO. Each read combines getReferenceClass with the key
 * and casts the returned object. Each write upcasts its PatientAllergy argument so the call
 * reaches the inherited Object overload. Operations exist both without a Session and with an
 * explicit Session s.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PatientAllergy;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BasePatientAllergyDAO extends _RootDAO {
	/**
	 * Shared PatientAllergyDAO, left null until getInstance first creates it.
	 */
	public static PatientAllergyDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static PatientAllergyDAO getInstance() {
		// Built once on the first call and reused afterwards, so every caller shares one object.
		if (null == instance) instance = new PatientAllergyDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return com.telvelix.model.PatientAllergy.class;
	}

	@Override
	public Order getDefaultOrder() {
		return null;
	}
	
	public com.telvelix.model.PatientAllergy cast(Object object) {
		// Null passes through, and an object of any other class throws ClassCastException.
		return (com.telvelix.model.PatientAllergy) object;
	}

	public com.telvelix.model.PatientAllergy get(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.PatientAllergy) get(getReferenceClass(), key);
	}

	public com.telvelix.model.PatientAllergy get(java.lang.String key, Session s) throws HibernateException {
		// Does the same lookup as get(key) but inside the caller's session s, then casts the
		// untyped result to PatientAllergy.
		return (com.telvelix.model.PatientAllergy) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.PatientAllergy load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.PatientAllergy) load(getReferenceClass(), key);
	}

	public com.telvelix.model.PatientAllergy load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.PatientAllergy) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.PatientAllergy loadInitialize(java.lang.String key, Session s) throws HibernateException {
		com.telvelix.model.PatientAllergy obj = load(key, s);
		// Only an uninitialized proxy is fetched, and the fetch runs while s is open, so the
		// allergy's fields stay readable after s closes.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	

	
	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	public List<PatientAllergy> findAll() {
		return super.findAll();
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<PatientAllergy> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<PatientAllergy> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	public String save(com.telvelix.model.PatientAllergy patientAllergy) throws HibernateException {
		// The identifier from the inherited save is cast to String, the key type this class uses.
		return (String) super.save(patientAllergy);
	}
	
	public String save(com.telvelix.model.PatientAllergy patientAllergy, Session s) throws HibernateException {
		// Casting to Object is what routes this call to the inherited save; without it the call
		// resolves to this method and never ends.
		return (String) save( (Object) patientAllergy, s);
	}

	public void saveOrUpdate(com.telvelix.model.PatientAllergy patientAllergy) throws HibernateException {
		saveOrUpdate( (Object) patientAllergy);
	}
	
	public void saveOrUpdate(com.telvelix.model.PatientAllergy patientAllergy, Session s) throws HibernateException {
		saveOrUpdate( (Object) patientAllergy, s);
	}

	public void update(com.telvelix.model.PatientAllergy patientAllergy) throws HibernateException {
		update( (Object) patientAllergy);
	}
	
	public void update(com.telvelix.model.PatientAllergy patientAllergy, Session s) throws HibernateException {
		update( (Object) patientAllergy, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// The key is resolved by load, and the resulting entity is deleted through the Object
		// form.
		delete( (Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete( (Object) load(id, s), s);
	}

	public void delete(com.telvelix.model.PatientAllergy patientAllergy) throws HibernateException {
		delete( (Object) patientAllergy);
	}
	
	public void delete(com.telvelix.model.PatientAllergy patientAllergy, Session s) throws HibernateException {
		delete( (Object) patientAllergy, s);
	}

	public void refresh(com.telvelix.model.PatientAllergy patientAllergy, Session s) throws HibernateException {
		// Forwards through the Object cast so the inherited refresh runs in session s.
		refresh( (Object) patientAllergy, s);
	}

}
