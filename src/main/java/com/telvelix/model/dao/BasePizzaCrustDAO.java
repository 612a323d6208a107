/*
 * Typed DAO for PizzaCrust: a lazily created shared instance, get by String key, and sessionless
 * saveOrUpdate, update and delete that pass the entity, cast to Object, to the inherited methods.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.PizzaCrust;

/**
 * Typed access to PizzaCrust rows keyed by a String id.
 */
public abstract class BasePizzaCrustDAO extends _RootDAO {

	public static PizzaCrustDAO instance;

	public static PizzaCrustDAO getInstance() {
		if (null == instance) instance = new PizzaCrustDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return PizzaCrust.class;
	}

	public PizzaCrust get(String key) throws HibernateException {
		return (PizzaCrust) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(PizzaCrust obj) throws HibernateException {
		// The Object cast binds to the inherited saveOrUpdate(Object) instead of this method,
		// which would otherwise call itself.
		saveOrUpdate((Object) obj);
	}

	public void update(PizzaCrust obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(PizzaCrust obj) throws HibernateException {
		delete((Object) obj);
	}
}
