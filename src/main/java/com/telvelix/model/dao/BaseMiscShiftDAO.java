/*
 * Typed data access for MiscShift records. The methods delegate to _RootDAO with MiscShift.class
 * as the reference class and cast results back to MiscShift. The two-argument overloads let a
 * caller run the work inside a Session it already holds. The shared object comes from getInstance,
 * and getDefaultOrder gives no sort.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MiscShift;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMiscShiftDAO extends _RootDAO {
	public static MiscShiftDAO instance;

	/**
	 * Lazily creates one MiscShiftDAO and keeps it in the public static field, which every later
	 * call returns.
	 */
	public static MiscShiftDAO getInstance() {
		if (null == instance) instance = new MiscShiftDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.MiscShift.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * A null argument comes back as null; any object that is not a MiscShift raises
	 * ClassCastException.
	 */
	public MiscShift cast(Object object) {
		return (MiscShift) object;
	}

	public MiscShift get(String key) throws HibernateException {
		return (MiscShift) get(getReferenceClass(), key);
	}

	public MiscShift get(String key, Session s) throws HibernateException {
		return (MiscShift) get(getReferenceClass(), key, s);
	}

	public MiscShift load(String key) throws HibernateException {
		return (MiscShift) load(getReferenceClass(), key);
	}

	public MiscShift load(String key, Session s) throws HibernateException {
		return (MiscShift) load(getReferenceClass(), key, s);
	}

	/**
	 * Loads by key within s, and only when Hibernate reports the result uninitialized does it
	 * force the fetch, so an already loaded object costs nothing extra.
	 */
	public MiscShift loadInitialize(String key, Session s) throws HibernateException {
		MiscShift obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<MiscShift> findAll() {
		return super.findAll();
	}

	public List<MiscShift> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<MiscShift> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(MiscShift miscShift) throws HibernateException {
		return (String) super.save(miscShift);
	}

	public String save(MiscShift miscShift, Session s) throws HibernateException {
		return (String) save((Object) miscShift, s);
	}

	public void saveOrUpdate(MiscShift miscShift) throws HibernateException {
		// The cast to Object makes the call resolve to the inherited saveOrUpdate(Object); without
		// it this method would call itself without end.
		saveOrUpdate((Object) miscShift);
	}

	public void saveOrUpdate(MiscShift miscShift, Session s) throws HibernateException {
		saveOrUpdate((Object) miscShift, s);
	}

	public void update(MiscShift miscShift) throws HibernateException {
		update((Object) miscShift);
	}

	public void update(MiscShift miscShift, Session s) throws HibernateException {
		update((Object) miscShift, s);
	}

	public void delete(String id) throws HibernateException {
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(MiscShift miscShift) throws HibernateException {
		delete((Object) miscShift);
	}

	public void delete(MiscShift miscShift, Session s) throws HibernateException {
		delete((Object) miscShift, s);
	}

	public void refresh(MiscShift miscShift, Session s) throws HibernateException {
		refresh((Object) miscShift, s);
	}

}
