/*
 * Typed data access for Outlet records, passing each operation to _RootDAO with Outlet.class as
 * the reference class. Untyped results are cast back to Outlet. getDefaultOrder sorts ascending by
 * name. A caller can supply its own Session to any operation, or use the forms without one, and
 * reaches the shared object through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Outlet;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseOutletDAO extends _RootDAO {
	public static OutletDAO instance;

	/**
	 * Creates the OutletDAO on the first call, then returns that same object until other code
	 * reassigns the public field.
	 */
	public static OutletDAO getInstance() {
		if (null == instance) instance = new OutletDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Outlet.class;
	}

	public Order getDefaultOrder() {
		// Ascending by name, so outlets "North" and "East" are ordered "East", then "North".
		return Order.asc("name");
	}

	public Outlet cast(Object object) {
		return (Outlet) object;
	}

	public Outlet get(String key) throws HibernateException {
		return (Outlet) get(getReferenceClass(), key);
	}

	public Outlet get(String key, Session s) throws HibernateException {
		return (Outlet) get(getReferenceClass(), key, s);
	}

	public Outlet load(String key) throws HibernateException {
		return (Outlet) load(getReferenceClass(), key);
	}

	public Outlet load(String key, Session s) throws HibernateException {
		return (Outlet) load(getReferenceClass(), key, s);
	}

	/**
	 * Loads within s and forces the fetch of an uninitialized proxy, so the Outlet's own state is
	 * read while the session is open.
	 */
	public Outlet loadInitialize(String key, Session s) throws HibernateException {
		Outlet obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<Outlet> findAll() {
		return super.findAll();
	}

	public List<Outlet> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<Outlet> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(Outlet outlet) throws HibernateException {
		return (String) super.save(outlet);
	}

	public String save(Outlet outlet, Session s) throws HibernateException {
		return (String) save((Object) outlet, s);
	}

	public void saveOrUpdate(Outlet outlet) throws HibernateException {
		saveOrUpdate((Object) outlet);
	}

	public void saveOrUpdate(Outlet outlet, Session s) throws HibernateException {
		saveOrUpdate((Object) outlet, s);
	}

	public void update(Outlet outlet) throws HibernateException {
		update((Object) outlet);
	}

	public void update(Outlet outlet, Session s) throws HibernateException {
		update((Object) outlet, s);
	}

	public void delete(String id) throws HibernateException {
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(Outlet outlet) throws HibernateException {
		delete((Object) outlet);
	}

	public void delete(Outlet outlet, Session s) throws HibernateException {
		delete((Object) outlet, s);
	}

	public void refresh(Outlet outlet, Session s) throws HibernateException {
		// The Object cast makes this call the inherited refresh(Object, Session) instead of
		// calling this overload again.
		refresh((Object) outlet, s);
	}

}
