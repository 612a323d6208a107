package com.telvelix.model.dao;

import com.telvelix.model.ZipCodeVsDeliveryCharge;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed facade over _RootDAO for ZipCodeVsDeliveryCharge; each overload forwards to the inherited
 * untyped helper, with or without a caller's Session.
 */
public abstract class BaseZipCodeVsDeliveryChargeDAO extends _RootDAO {
	public static ZipCodeVsDeliveryChargeDAO instance;

	/**
	 * Return a singleton helper/DAO for this object.
	 * Note: Do not use this if you have overridden the
	 * getReferenceClass() method in a subclass.
	 * If overridden, simply instantiate the DAO class.
	 */
	public static ZipCodeVsDeliveryChargeDAO getInstance () {
		// Created on the first call and reused; assigning the public field replaces it for all
		// later callers.
		if (null == instance) instance = new ZipCodeVsDeliveryChargeDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return ZipCodeVsDeliveryCharge.class;
	}

	public Order getDefaultOrder () {
		// Returns null, so no default sort order is supplied for this entity.
		return null;
	}

	public ZipCodeVsDeliveryCharge cast (Object object) {
		// Null passes through unchanged; an object of any other type throws ClassCastException.
		return (ZipCodeVsDeliveryCharge) object;
	}

	public ZipCodeVsDeliveryCharge get(String key) throws HibernateException {
		return (ZipCodeVsDeliveryCharge) get(getReferenceClass(), key);
	}

	public ZipCodeVsDeliveryCharge get(String key, Session s) throws HibernateException {
		return (ZipCodeVsDeliveryCharge) get(getReferenceClass(), key, s);
	}

	public ZipCodeVsDeliveryCharge load(String key) throws HibernateException {
		return (ZipCodeVsDeliveryCharge) load(getReferenceClass(), key);
	}

	public ZipCodeVsDeliveryCharge load(String key, Session s) throws HibernateException {
		return (ZipCodeVsDeliveryCharge) load(getReferenceClass(), key, s);
	}

	/**
	 * Return a persistent instance of the com.telvelix.model.ZipCodeVsDeliveryCharge class,
	 * initializing it if it is still an uninitialized proxy.
	 * 
	 * @param key a valid ZipCodeVsDeliveryCharge's key
	 * @return a persistent instance of com.telvelix.model.ZipCodeVsDeliveryCharge
	 * @throws HibernateException
	 */
	public ZipCodeVsDeliveryCharge loadInitialize (String key, Session s) throws HibernateException {
		ZipCodeVsDeliveryCharge obj = load(key, s);
		// The check avoids redundant work for state already loaded; s must be open for initialize.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	public List<ZipCodeVsDeliveryCharge> findAll() {
		return super.findAll();
	}


	public List<ZipCodeVsDeliveryCharge> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}


	public List<ZipCodeVsDeliveryCharge> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}



	public String save(ZipCodeVsDeliveryCharge zipCodeVsDeliveryCharge) throws HibernateException {
		// The identifier is cast to String, so this entity needs a String key.
		return (String) super.save(zipCodeVsDeliveryCharge);
	}

	public String save(ZipCodeVsDeliveryCharge zipCodeVsDeliveryCharge, Session s) throws HibernateException {
		return (String) save((Object) zipCodeVsDeliveryCharge, s);
	}
	public void saveOrUpdate(ZipCodeVsDeliveryCharge zipCodeVsDeliveryCharge) throws HibernateException {
		saveOrUpdate((Object) zipCodeVsDeliveryCharge);
	}

	public void saveOrUpdate(ZipCodeVsDeliveryCharge zipCodeVsDeliveryCharge, Session s) throws HibernateException {
		// The (Object) cast routes to the inherited overload; without it the call would recurse
		// into itself.
		saveOrUpdate((Object) zipCodeVsDeliveryCharge, s);
	}

	public void update(ZipCodeVsDeliveryCharge zipCodeVsDeliveryCharge) throws HibernateException {
		update((Object) zipCodeVsDeliveryCharge);
	}

	public void update(ZipCodeVsDeliveryCharge zipCodeVsDeliveryCharge, Session s) throws HibernateException {
		update((Object) zipCodeVsDeliveryCharge, s);
	}

	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	public void delete(String key, Session s) throws HibernateException {
		Object obj = load(key, s);
		// Both steps use s, so the lookup and the delete happen in the same session.
		delete(obj, s);
	}

	public void delete(ZipCodeVsDeliveryCharge zipCodeVsDeliveryCharge) throws HibernateException {
		delete((Object) zipCodeVsDeliveryCharge);
	}

	public void delete(ZipCodeVsDeliveryCharge zipCodeVsDeliveryCharge, Session s) throws HibernateException {
		delete((Object) zipCodeVsDeliveryCharge, s);
	}

	public void refresh(ZipCodeVsDeliveryCharge zipCodeVsDeliveryCharge, Session s) throws HibernateException {
		refresh((Object) zipCodeVsDeliveryCharge, s);
	}

}
