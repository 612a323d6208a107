/*
 * Provides a lazily built shared DAO for DeliveryAddress and typed wrappers around _RootDAO's
 * lookup and write calls, none of which takes a Session argument.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.DeliveryAddress;

/**
 * Typed access to DeliveryAddress rows keyed by a String id.
 */
public abstract class BaseDeliveryAddressDAO extends _RootDAO {

	public static DeliveryAddressDAO instance;

	public static DeliveryAddressDAO getInstance() {
		if (null == instance) instance = new DeliveryAddressDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return DeliveryAddress.class;
	}

	public DeliveryAddress get(String key) throws HibernateException {
		return (DeliveryAddress) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(DeliveryAddress obj) throws HibernateException {
		// Without the (Object) cast, overload resolution would pick this same method and recurse
		// endlessly.
		saveOrUpdate((Object) obj);
	}

	public void update(DeliveryAddress obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(DeliveryAddress obj) throws HibernateException {
		delete((Object) obj);
	}
}
