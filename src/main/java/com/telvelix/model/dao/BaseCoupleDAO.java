/*
 * Typed data access for Couple on top of the generic get, load, save, update, delete and findAll
 * helpers in _RootDAO. Each wrapper fixes the entity class to Couple and casts the Object results,
 * so callers work with Couple objects and String keys. Most operations come in two forms: one
 * leaves session handling to _RootDAO, and one takes a caller's Session so it can run inside work
 * that is already open. getInstance hands out one shared CoupleDAO, built on the first call.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Couple;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseCoupleDAO extends _RootDAO {
	/**
	 * Public and non-final, so any code can replace it or set it to null; getInstance builds a new
	 * one when it finds null.
	 */
	public static CoupleDAO instance;

	/**
	 * Return a singleton instance of this DAO
	 * 
	 * @return an instance of CoupleDAO
	 */
	public static CoupleDAO getInstance() {
		// Created on the first request; later calls return the same object until the field is
		// reset.
		if (null == instance) instance = new CoupleDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Couple.class;
	}

	public Order getDefaultOrder() {
		// Returns null, so this class supplies no default sort for Couple.
		return null;
	}

	public Couple cast(Object object) {
		return (Couple) object;
	}

	public com.telvelix.model.Couple get(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.Couple) get(getReferenceClass(), key);
	}

	public com.telvelix.model.Couple get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.Couple) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.Couple load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.Couple) load(getReferenceClass(), key);
	}

	public com.telvelix.model.Couple load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.Couple) load(getReferenceClass(), key, s);
	}

	/**
	 * If load returned an uninitialized Hibernate proxy, initialize fetches its state now through
	 * Session s. The object can then be read after s closes; a lazy proxy read later would fail.
	 */
	public com.telvelix.model.Couple loadInitialize(java.lang.String key, Session s) throws HibernateException {
		com.telvelix.model.Couple obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}


	public List<com.telvelix.model.Couple> findAll() {
		return super.findAll();
	}


	public List<com.telvelix.model.Couple> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Suppresses the unchecked conversion from the inherited list to List<Couple>; elements are
	 * not checked one by one.
	 */
	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.Couple> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(com.telvelix.model.Couple couple) throws HibernateException {
		// The cast assumes Couple identifiers are Strings, matching the String keys that get and
		// load take.
		return (String) super.save(couple);
	}

	public java.lang.String save(com.telvelix.model.Couple couple, Session s) throws HibernateException {
		return (java.lang.String) save((Object) couple, s);
	}

	public void saveOrUpdate(com.telvelix.model.Couple couple) throws HibernateException {
		saveOrUpdate((Object) couple);
	}

	public void saveOrUpdate(com.telvelix.model.Couple couple, Session s) throws HibernateException {
		saveOrUpdate((Object) couple, s);
	}

	public void update(com.telvelix.model.Couple couple) throws HibernateException {
		update((Object) couple);
	}

	public void update(com.telvelix.model.Couple couple, Session s) throws HibernateException {
		update((Object) couple, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Turns the id into an entity through load first, because the inherited delete works on an
		// object, not a key.
		com.telvelix.model.Couple couple = load(id);
		delete((Object) couple);
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		com.telvelix.model.Couple couple = load(id, s);
		delete((Object) couple, s);
	}

	public void delete(com.telvelix.model.Couple couple) throws HibernateException {
		delete((Object) couple);
	}

	public void delete(com.telvelix.model.Couple couple, Session s) throws HibernateException {
		delete((Object) couple, s);
	}

	public void refresh(com.telvelix.model.Couple couple, Session s) throws HibernateException {
		refresh((Object) couple, s);
	}
}
