/*
 * Adapts the generic _RootDAO operations to MedGenerics entities keyed by String identifiers:
 * lookups pass MedGenerics.class and cast the answer, and writes hand the entity on as Object. A
 * single MedGenericsDAO is obtained from getInstance, and getDefaultOrder gives an ascending sort
 * by name.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MedGenerics;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMedGenericsDAO extends _RootDAO {
	/**
	 * Holds the shared MedGenericsDAO; it stays null until getInstance first runs unless assigned
	 * directly.
	 */
	public static MedGenericsDAO instance;

	public static MedGenericsDAO getInstance() {
		if (null == instance) instance = new MedGenericsDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.MedGenerics.class;
	}

	public Order getDefaultOrder() {
		// Sorts ascending on the mapped name property of MedGenerics, as a Hibernate Criteria
		// Order.
		return Order.asc("name");
	}

	/**
	 * Cast the object as a com.telvelix.model.MedGenerics
	 */
	public MedGenerics cast(Object object) {
		// Returns null for null input and throws ClassCastException for any object that is not a
		// MedGenerics.
		return (MedGenerics) object;
	}

	public MedGenerics get(java.lang.String key) throws HibernateException {
		return (MedGenerics) get(getReferenceClass(), key);
	}

	public MedGenerics get(java.lang.String key, Session s) throws HibernateException {
		return (MedGenerics) get(getReferenceClass(), key, s);
	}

	public MedGenerics load(java.lang.String key) throws HibernateException {
		return (MedGenerics) load(getReferenceClass(), key);
	}

	public MedGenerics load(java.lang.String key, Session s) throws HibernateException {
		return (MedGenerics) load(getReferenceClass(), key, s);
	}

	public MedGenerics loadInitialize(java.lang.String key, Session s) throws HibernateException {
		MedGenerics obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<MedGenerics> findAll() {
		// Qualified with super so the call reaches the inherited query instead of recursing into
		// this override.
		return super.findAll();
	}

	public List<MedGenerics> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<MedGenerics> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(MedGenerics medGenerics) throws HibernateException {
		return (java.lang.String) super.save(medGenerics);
	}

	public java.lang.String save(MedGenerics medGenerics, Session s) throws HibernateException {
		return (java.lang.String) save((Object) medGenerics, s);
	}

	public void saveOrUpdate(MedGenerics medGenerics) throws HibernateException {
		saveOrUpdate((Object) medGenerics);
	}

	public void saveOrUpdate(MedGenerics medGenerics, Session s) throws HibernateException {
		saveOrUpdate((Object) medGenerics, s);
	}

	public void update(MedGenerics medGenerics) throws HibernateException {
		update((Object) medGenerics);
	}

	public void update(MedGenerics medGenerics, Session s) throws HibernateException {
		update((Object) medGenerics, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Loads the MedGenerics by id, then deletes that instance; the key is resolved before any
		// delete happens.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(MedGenerics medGenerics) throws HibernateException {
		delete((Object) medGenerics);
	}

	public void delete(MedGenerics medGenerics, Session s) throws HibernateException {
		// The (Object) upcast keeps the call off this typed overload, which would otherwise call
		// itself endlessly.
		delete((Object) medGenerics, s);
	}

	public void refresh(MedGenerics medGenerics, Session s) throws HibernateException {
		refresh((Object) medGenerics, s);
	}

}
