/*
 * Typed data access for Embryo records over _RootDAO's generic Hibernate helpers. Each method
 * fixes the entity class to Embryo and casts the untyped results, so callers handle Embryo objects
 * and String keys. Operations come in pairs: one form leaves the session to _RootDAO, the other
 * runs in a Session given by the caller. The static getInstance returns one shared EmbryoDAO, and
 * the default order puts the newest embryos first.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Embryo;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseEmbryoDAO extends _RootDAO {
	/**
	 * Public and non-final, so other code can overwrite it; getInstance only creates a DAO when it
	 * reads null.
	 */
	public static EmbryoDAO instance;

	/**
	 * Return a singleton instance of this DAO
	 * 
	 * @return an instance of EmbryoDAO
	 */
	public static EmbryoDAO getInstance() {
		// Created once, on the first call, and returned unchanged afterwards.
		if (null == instance) instance = new EmbryoDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Embryo.class;
	}

	public Order getDefaultOrder() {
		// Orders by createdDate descending, newest first where this default is used; the name has
		// to match a mapped Embryo property.
		return Order.desc("createdDate");
	}

	public Embryo cast(Object object) {
		return (Embryo) object;
	}

	public com.telvelix.model.Embryo get(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.Embryo) get(getReferenceClass(), key);
	}

	public com.telvelix.model.Embryo get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.Embryo) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.Embryo load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.Embryo) load(getReferenceClass(), key);
	}

	public com.telvelix.model.Embryo load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.Embryo) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.Embryo loadInitialize(java.lang.String key, Session s) throws HibernateException {
		// If load gave an unfetched proxy, initialize loads it through s, so the embryo remains
		// readable after s closes.
		com.telvelix.model.Embryo obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}


	public List<com.telvelix.model.Embryo> findAll() {
		return super.findAll();
	}


	public List<com.telvelix.model.Embryo> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Suppresses the unchecked cast from the inherited raw list; elements are assumed to be
	 * Embryo.
	 */
	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.Embryo> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(com.telvelix.model.Embryo embryo) throws HibernateException {
		// Assumes Embryo identifiers are Strings, matching the key type used by get and load.
		return (String) super.save(embryo);
	}

	public java.lang.String save(com.telvelix.model.Embryo embryo, Session s) throws HibernateException {
		return (java.lang.String) save((Object) embryo, s);
	}

	public void saveOrUpdate(com.telvelix.model.Embryo embryo) throws HibernateException {
		saveOrUpdate((Object) embryo);
	}

	public void saveOrUpdate(com.telvelix.model.Embryo embryo, Session s) throws HibernateException {
		saveOrUpdate((Object) embryo, s);
	}

	public void update(com.telvelix.model.Embryo embryo) throws HibernateException {
		update((Object) embryo);
	}

	public void update(com.telvelix.model.Embryo embryo, Session s) throws HibernateException {
		update((Object) embryo, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// The id is resolved to an entity first, because the inherited delete takes an object, not
		// a key.
		com.telvelix.model.Embryo embryo = load(id);
		delete((Object) embryo);
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		com.telvelix.model.Embryo embryo = load(id, s);
		delete((Object) embryo, s);
	}

	public void delete(com.telvelix.model.Embryo embryo) throws HibernateException {
		delete((Object) embryo);
	}

	public void delete(com.telvelix.model.Embryo embryo, Session s) throws HibernateException {
		delete((Object) embryo, s);
	}

	public void refresh(com.telvelix.model.Embryo embryo, Session s) throws HibernateException {
		refresh((Object) embryo, s);
	}
}
