/*
 * Supplies OutdoorDoctorProfile-typed reads, writes and deletes, keyed by String, by forwarding to
 * the untyped helpers it inherits from _RootDAO. Reads name the entity class through
 * getReferenceClass and cast back. Writes upcast the argument to Object so the inherited overload
 * is chosen instead of the typed one. Each call exists with and without a caller-supplied Session
 * s, and loadInitialize builds on load to return a fully fetched object.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OutdoorDoctorProfile;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseOutdoorDoctorProfileDAO extends _RootDAO {
	public static OutdoorDoctorProfileDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static OutdoorDoctorProfileDAO getInstance() {
		// The instance is built on first use and then reused, so any state it holds is shared by
		// every caller of getInstance.
		if (null == instance) instance = new OutdoorDoctorProfileDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		// Drives every keyed lookup below: get and load query this mapped class with the given
		// String key.
		return com.telvelix.model.OutdoorDoctorProfile.class;
	}

	@Override
	public Order getDefaultOrder() {
		return null;
	}
	
	public com.telvelix.model.OutdoorDoctorProfile cast(Object object) {
		// This is a plain cast: null stays null, and an object of another class throws
		// ClassCastException.
		return (com.telvelix.model.OutdoorDoctorProfile) object;
	}

	public com.telvelix.model.OutdoorDoctorProfile get(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.OutdoorDoctorProfile) get(getReferenceClass(), key);
	}

	public com.telvelix.model.OutdoorDoctorProfile get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.OutdoorDoctorProfile) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.OutdoorDoctorProfile load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.OutdoorDoctorProfile) load(getReferenceClass(), key);
	}

	public com.telvelix.model.OutdoorDoctorProfile load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.OutdoorDoctorProfile) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.OutdoorDoctorProfile loadInitialize(java.lang.String key, Session s) throws HibernateException {
		com.telvelix.model.OutdoorDoctorProfile obj = load(key, s);
		// Skips the fetch when load already gave a populated object; otherwise initialize reads it
		// now, while s can still reach the database.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	

	
	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	public List<OutdoorDoctorProfile> findAll() {
		return super.findAll();
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<OutdoorDoctorProfile> findAll(Order defaultOrder) {
		// The given order is passed straight on, and this wrapper only narrows the element type to
		// OutdoorDoctorProfile.
		return super.findAll(defaultOrder);
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<OutdoorDoctorProfile> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	public String save(com.telvelix.model.OutdoorDoctorProfile outdoorDoctorProfile) throws HibernateException {
		// super limits lookup to the inherited save. Its returned identifier is cast to String,
		// and a non-String identifier would throw ClassCastException here.
		return (String) super.save(outdoorDoctorProfile);
	}
	
	public String save(com.telvelix.model.OutdoorDoctorProfile outdoorDoctorProfile, Session s) throws HibernateException {
		return (String) save( (Object) outdoorDoctorProfile, s);
	}

	public void saveOrUpdate(com.telvelix.model.OutdoorDoctorProfile outdoorDoctorProfile) throws HibernateException {
		saveOrUpdate( (Object) outdoorDoctorProfile);
	}
	
	public void saveOrUpdate(com.telvelix.model.OutdoorDoctorProfile outdoorDoctorProfile, Session s) throws HibernateException {
		// The Object cast stops this call from resolving to itself, which would recurse until the
		// stack overflows.
		saveOrUpdate( (Object) outdoorDoctorProfile, s);
	}

	public void update(com.telvelix.model.OutdoorDoctorProfile outdoorDoctorProfile) throws HibernateException {
		update( (Object) outdoorDoctorProfile);
	}
	
	public void update(com.telvelix.model.OutdoorDoctorProfile outdoorDoctorProfile, Session s) throws HibernateException {
		update( (Object) outdoorDoctorProfile, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Resolves the key to an entity with load before handing it to the Object-based delete.
		delete( (Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete( (Object) load(id, s), s);
	}

	public void delete(com.telvelix.model.OutdoorDoctorProfile outdoorDoctorProfile) throws HibernateException {
		delete( (Object) outdoorDoctorProfile);
	}
	
	public void delete(com.telvelix.model.OutdoorDoctorProfile outdoorDoctorProfile, Session s) throws HibernateException {
		delete( (Object) outdoorDoctorProfile, s);
	}

	public void refresh(com.telvelix.model.OutdoorDoctorProfile outdoorDoctorProfile, Session s) throws HibernateException {
		refresh( (Object) outdoorDoctorProfile, s);
	}

}
