/*
 * Offers typed storage operations for SpermSample records by delegating each call to the
 * Object-based methods inherited from _RootDAO and casting results back. getReferenceClass names
 * the mapped class for lookups, and getDefaultOrder asks for newest samples first by createdDate.
 * Methods that take a Session run on the caller's session, while the others leave session handling
 * to the inherited code. getInstance returns one SpermSampleDAO that it creates on first call.
 */
package com.telvelix.model.dao;

import com.telvelix.model.SpermSample;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseSpermSampleDAO extends _RootDAO {
	/**
	 * Shared instance. It stays null until getInstance is first called and is open to reassignment
	 * by any code.
	 */
	public static SpermSampleDAO instance;

	/**
	 * Return a singleton instance of BaseSpermSampleDAO which is the parent dao object for SpermSample.
	 * This class can be overrided by com.telvelix.model.dao.SpermSampleDAO class.
	 * 
	 * @return BaseSpermSampleDAO
	 */
	public static SpermSampleDAO getInstance() {
		// Creates the DAO only when none exists yet, and otherwise returns the stored one.
		if (null == instance) instance = new SpermSampleDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.SpermSample.class;
	}

	public Order getDefaultOrder() {
		// Descending on createdDate puts the newest sample first: a sample created at noon lists
		// above one created at nine the same day.
		return Order.desc("createdDate");
	}

	public SpermSample cast(Object object) {
		return (SpermSample) object;
	}

	public SpermSample get(String key) throws HibernateException {
		return (SpermSample) get(getReferenceClass(), key);
	}

	public SpermSample get(String key, Session s) throws HibernateException {
		// Runs on the supplied session, so the result belongs to whatever unit of work the caller
		// controls there.
		return (SpermSample) get(getReferenceClass(), key, s);
	}

	public SpermSample load(String key) throws HibernateException {
		return (SpermSample) load(getReferenceClass(), key);
	}

	public SpermSample load(String key, Session s) throws HibernateException {
		return (SpermSample) load(getReferenceClass(), key, s);
	}

	public SpermSample loadInitialize(String key, Session s) throws HibernateException {
		SpermSample obj = load(key, s);
		// Forces a lazy proxy to load its data now, which needs s open, so the sample stays
		// readable after s closes.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<SpermSample> findAll() {
		// The cast to List<SpermSample> is unchecked, so elements are only type-checked when read.
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<SpermSample> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<SpermSample> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(SpermSample spermSample) throws HibernateException {
		// Casts the identifier from the inherited save to String.
		return (String) super.save(spermSample);
	}

	public String save(SpermSample spermSample, Session s) throws HibernateException {
		return (String) save((Object) spermSample, s);
	}

	public void saveOrUpdate(SpermSample spermSample) throws HibernateException {
		saveOrUpdate((Object) spermSample);
	}

	public void saveOrUpdate(SpermSample spermSample, Session s) throws HibernateException {
		saveOrUpdate((Object) spermSample, s);
	}

	public void update(SpermSample spermSample) throws HibernateException {
		update((Object) spermSample);
	}

	public void update(SpermSample spermSample, Session s) throws HibernateException {
		update((Object) spermSample, s);
	}

	public void delete(String id) throws HibernateException {
		// Looks the sample up by id, then deletes that loaded object.
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(SpermSample spermSample) throws HibernateException {
		delete((Object) spermSample);
	}

	public void delete(SpermSample spermSample, Session s) throws HibernateException {
		delete((Object) spermSample, s);
	}

	public void refresh(SpermSample spermSample, Session s) throws HibernateException {
		refresh((Object) spermSample, s);
	}

}
