/*
 * Exposes Manufacturer-typed find, save, update, delete and refresh operations by wrapping the
 * Object-based methods of _RootDAO, supplying Manufacturer.class as the entity type and casting
 * results back. A lazily created ManufacturerDAO is shared through getInstance, and
 * getDefaultOrder provides an ascending sort on the name property.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Manufacturer;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseManufacturerDAO extends _RootDAO {
	public static ManufacturerDAO instance;

	public static ManufacturerDAO getInstance() {
		// The first call builds the ManufacturerDAO; every later call returns that same object
		// while the field stays non-null.
		if (null == instance) instance = new ManufacturerDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Manufacturer.class;
	}

	public Order getDefaultOrder() {
		return Order.asc("name");
	}

	/**
	 * Cast the object as a com.telvelix.model.Manufacturer
	 */
	public Manufacturer cast(Object object) {
		return (Manufacturer) object;
	}

	public Manufacturer get(java.lang.String key) throws HibernateException {
		// Looks up by String key against Manufacturer.class and casts the Object result; a null
		// result from the inherited get passes through the cast as null.
		return (Manufacturer) get(getReferenceClass(), key);
	}

	public Manufacturer get(java.lang.String key, Session s) throws HibernateException {
		return (Manufacturer) get(getReferenceClass(), key, s);
	}

	public Manufacturer load(java.lang.String key) throws HibernateException {
		return (Manufacturer) load(getReferenceClass(), key);
	}

	public Manufacturer load(java.lang.String key, Session s) throws HibernateException {
		return (Manufacturer) load(getReferenceClass(), key, s);
	}

	public Manufacturer loadInitialize(java.lang.String key, Session s) throws HibernateException {
		Manufacturer obj = load(key, s);
		// Forces a lazy proxy returned by load to fetch its state while session s is open, so the
		// Manufacturer can be read after the session ends; loaded objects skip the call.
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<Manufacturer> findAll() {
		return super.findAll();
	}

	public List<Manufacturer> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<Manufacturer> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(Manufacturer manufacture) throws HibernateException {
		return (java.lang.String) super.save(manufacture);
	}

	public java.lang.String save(Manufacturer manufacture, Session s) throws HibernateException {
		return (java.lang.String) save((Object) manufacture, s);
	}

	public void saveOrUpdate(Manufacturer manufacture) throws HibernateException {
		// Casting to Object routes the call to the inherited saveOrUpdate; the typed overload
		// would otherwise call itself.
		saveOrUpdate((Object) manufacture);
	}

	public void saveOrUpdate(Manufacturer manufacture, Session s) throws HibernateException {
		saveOrUpdate((Object) manufacture, s);
	}

	public void update(Manufacturer manufacture) throws HibernateException {
		update((Object) manufacture);
	}

	public void update(Manufacturer manufacture, Session s) throws HibernateException {
		update((Object) manufacture, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Resolves the id to an entity through load before deleting, so the inherited delete
		// receives an object rather than a key.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Manufacturer manufacture) throws HibernateException {
		delete((Object) manufacture);
	}

	public void delete(Manufacturer manufacture, Session s) throws HibernateException {
		delete((Object) manufacture, s);
	}

	public void refresh(Manufacturer manufacture, Session s) throws HibernateException {
		refresh((Object) manufacture, s);
	}

}
