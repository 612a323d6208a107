/*
 * Typed data access for Multiplier records, passing each operation to _RootDAO. Reads use
 * Multiplier.class with a String key and cast what comes back. Writes widen the entity to Object
 * so the inherited methods handle them. Each operation also takes an optional caller Session, and
 * getInstance hands out one shared object. getDefaultOrder supplies no sort.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Multiplier;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMultiplierDAO extends _RootDAO {
	public static MultiplierDAO instance;

	/**
	 * Creates the MultiplierDAO on the first request, stores it in the public static field, and
	 * returns it on every later request.
	 */
	public static MultiplierDAO getInstance() {
		if (null == instance) instance = new MultiplierDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Multiplier.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	public Multiplier cast(Object object) {
		return (Multiplier) object;
	}

	public Multiplier get(String key) throws HibernateException {
		// A null result from the inherited get passes through the cast as null, so callers must
		// check for it.
		return (Multiplier) get(getReferenceClass(), key);
	}

	public Multiplier get(String key, Session s) throws HibernateException {
		return (Multiplier) get(getReferenceClass(), key, s);
	}

	public Multiplier load(String key) throws HibernateException {
		return (Multiplier) load(getReferenceClass(), key);
	}

	public Multiplier load(String key, Session s) throws HibernateException {
		return (Multiplier) load(getReferenceClass(), key, s);
	}

	/**
	 * Forces Hibernate to fetch the loaded object within s when it is still an unfetched proxy; an
	 * already fetched object is returned as is.
	 */
	public Multiplier loadInitialize(String key, Session s) throws HibernateException {
		Multiplier obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<Multiplier> findAll() {
		return super.findAll();
	}

	public List<Multiplier> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<Multiplier> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(Multiplier multiplier) throws HibernateException {
		return (String) super.save(multiplier);
	}

	public String save(Multiplier multiplier, Session s) throws HibernateException {
		return (String) save((Object) multiplier, s);
	}

	public void saveOrUpdate(Multiplier multiplier) throws HibernateException {
		// Cast to Object so the call reaches the inherited saveOrUpdate(Object) rather than
		// recursing into this overload.
		saveOrUpdate((Object) multiplier);
	}

	public void saveOrUpdate(Multiplier multiplier, Session s) throws HibernateException {
		saveOrUpdate((Object) multiplier, s);
	}

	public void update(Multiplier multiplier) throws HibernateException {
		update((Object) multiplier);
	}

	public void update(Multiplier multiplier, Session s) throws HibernateException {
		update((Object) multiplier, s);
	}

	public void delete(String id) throws HibernateException {
		// The key is looked up through load, and the entity found is handed to the inherited
		// delete.
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(Multiplier multiplier) throws HibernateException {
		delete((Object) multiplier);
	}

	public void delete(Multiplier multiplier, Session s) throws HibernateException {
		delete((Object) multiplier, s);
	}

	public void refresh(Multiplier multiplier, Session s) throws HibernateException {
		refresh((Object) multiplier, s);
	}

}
