/*
 * Provides Specimen-typed data access by delegating to the Object-based methods of _RootDAO.
 * Lookups pass Specimen.class and a String key to the inherited get or load, then cast the result.
 * Writes widen the entity to Object, and save casts the returned identifier to String. Unlike the
 * others, this class supplies a default order by name, and getInstance shares one lazily created
 * SpecimenDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Specimen;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseSpecimenDAO extends _RootDAO {

	public static SpecimenDAO instance;

	/**
	 * Return a singleton instance of this class
	 */
	public static SpecimenDAO getInstance() {
		// The instance is created on the first call and reused afterwards, unless the public field
		// is reassigned.
		if (null == instance) instance = new SpecimenDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Specimen.class;
	}

	@Override
	public Order getDefaultOrder() {
		// Sorts ascending on the mapped property "name" of Specimen; if that property is renamed
		// in the mapping, queries using this order fail.
		return Order.asc("name");
	}

	/**
	 * Cast the object as a Specimen
	 */
	public Specimen cast(Object object) {
		return (Specimen) object;
	}

	public Specimen get(String key) throws HibernateException {
		// A null result passes through the cast; a result of another class throws
		// ClassCastException.
		return (Specimen) get(getReferenceClass(), key);
	}

	public Specimen get(String key, Session s) throws HibernateException {
		return (Specimen) get(getReferenceClass(), key, s);
	}

	public Specimen load(String key) throws HibernateException {
		return (Specimen) load(getReferenceClass(), key);
	}

	public Specimen load(String key, Session s) throws HibernateException {
		return (Specimen) load(getReferenceClass(), key, s);
	}

	public Specimen loadInitialize(String key, Session s) throws HibernateException {
		Specimen obj = load(key, s);
		// For a lazy proxy, initialize loads its state through session s, so the Specimen can be
		// read after that session ends.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<Specimen> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<Specimen> findAll(Order defaultOrder) {
		// The parameter is forwarded as given, so the caller's order is the one used for this
		// call.
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<Specimen> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(Specimen specimen) throws HibernateException {
		return (String) super.save(specimen);
	}

	public String save(Specimen specimen, Session s) throws HibernateException {
		return (String) save((Object) specimen,  s);
	}

	public void saveOrUpdate(Specimen specimen) throws HibernateException {
		// Without the (Object) cast, this call would bind to itself and recurse endlessly.
		saveOrUpdate((Object) specimen);
	}

	public void saveOrUpdate(Specimen specimen, Session s) throws HibernateException {
		saveOrUpdate((Object) specimen,  s);
	}

	public void update(Specimen specimen) throws HibernateException {
		update((Object) specimen);
	}

	public void update(Specimen specimen, Session s) throws HibernateException {
		update((Object) specimen,  s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s),  s);
	}

	public void delete(Specimen specimen) throws HibernateException {
		delete((Object) specimen);
	}

	public void delete(Specimen specimen, Session s) throws HibernateException {
		delete((Object) specimen,  s);
	}

	public void refresh(Specimen specimen, Session s) throws HibernateException {
		refresh((Object) specimen,  s);
	}

}
