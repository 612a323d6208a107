/*
 * Provides a lazily created shared AddressDAO and a key lookup that casts the _RootDAO result to
 * Address.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.Address;

/**
 * Typed access to Address rows keyed by a String id.
 */
public abstract class BaseAddressDAO extends _RootDAO {

	public static AddressDAO instance;

	public static AddressDAO getInstance() {
		if (null == instance) instance = new AddressDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Address.class;
	}

	/**
	 * A null result passes the cast unchanged, and any other type throws ClassCastException.
	 */
	public Address get(String key) throws HibernateException {
		return (Address) get(getReferenceClass(), key);
	}
}
