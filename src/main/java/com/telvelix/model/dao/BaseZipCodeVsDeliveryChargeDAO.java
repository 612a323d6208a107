package com.telvelix.model.dao;

import com.telvelix.model.DeliveryCharge;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed facade over _RootDAO for DeliveryCharge; each overload forwards to the inherited
 * untyped helper, with or without a caller's Session.
 */
public abstract class BaseZipCodeVsDeliveryChargeDAO extends _RootDAO {
	public static DeliveryChargeDAO instance;

	/**
	 * Return a singleton helper/DAO for this object.
	 * Note: Do not use this if you have overridden the
	 * getReferenceClass() method in a subclass.
	 * If overridden, simply instantiate the DAO class.
	 */
	public static DeliveryChargeDAO getInstance () {
		// Created on the first call and reused; assigning the public field replaces it for all
		// later callers.
		if (null == instance) instance = new DeliveryChargeDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return DeliveryCharge.class;
	}

	public Order getDefaultOrder () {
		// Returns null, so no default sort order is supplied for this entity.
		return null;
	}

	public DeliveryCharge cast (Object object) {
		// Null passes through unchanged; an object of any other type throws ClassCastException.
		return (DeliveryCharge) object;
	}

	public DeliveryCharge get(String key) throws HibernateException {
		return (DeliveryCharge) get(getReferenceClass(), key);
	}

	public DeliveryCharge get(String key, Session s) throws HibernateException {
		return (DeliveryCharge) get(getReferenceClass(), key, s);
	}

	public DeliveryCharge load(String key) throws HibernateException {
		return (DeliveryCharge) load(getReferenceClass(), key);
	}

	public DeliveryCharge load(String key, Session s) throws HibernateException {
		return (DeliveryCharge) load(getReferenceClass(), key, s);
	}

	/**
	 * Return a persistent instance of the com.telvelix.model.DeliveryCharge class,
	 * initializing it if it is still an uninitialized proxy.
	 * 
	 * @param key a valid DeliveryCharge's key
	 * @return a persistent instance of com.telvelix.model.DeliveryCharge
	 * @throws HibernateException
	 */
	public DeliveryCharge loadInitialize (String key, Session s) throws HibernateException {
		DeliveryCharge obj = load(key, s);
		// The check avoids redundant work for state already loaded; s must be open for initialize.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	public List<DeliveryCharge> findAll() {
		return super.findAll();
	}


	public List<DeliveryCharge> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}


	public List<DeliveryCharge> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}



	public String save(DeliveryCharge deliveryCharge) throws HibernateException {
		// The identifier is cast to String, so this entity needs a String key.
		return (String) super.save(deliveryCharge);
	}

	public String save(DeliveryCharge deliveryCharge, Session s) throws HibernateException {
		return (String) save((Object) deliveryCharge, s);
	}
	public void saveOrUpdate(DeliveryCharge deliveryCharge) throws HibernateException {
		saveOrUpdate((Object) deliveryCharge);
	}

	public void saveOrUpdate(DeliveryCharge deliveryCharge, Session s) throws HibernateException {
		// The (Object) cast routes to the inherited overload; without it the call would recurse
		// into itself.
		saveOrUpdate((Object) deliveryCharge, s);
	}

	public void update(DeliveryCharge deliveryCharge) throws HibernateException {
		update((Object) deliveryCharge);
	}

	public void update(DeliveryCharge deliveryCharge, Session s) throws HibernateException {
		update((Object) deliveryCharge, s);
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

	public void delete(DeliveryCharge deliveryCharge) throws HibernateException {
		delete((Object) deliveryCharge);
	}

	public void delete(DeliveryCharge deliveryCharge, Session s) throws HibernateException {
		delete((Object) deliveryCharge, s);
	}

	public void refresh(DeliveryCharge deliveryCharge, Session s) throws HibernateException {
		refresh((Object) deliveryCharge, s);
	}

}
