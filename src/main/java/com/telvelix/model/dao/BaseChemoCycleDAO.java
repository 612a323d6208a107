/*
 * Wraps the untyped persistence methods inherited from _RootDAO so callers pass and receive
 * ChemoCycle objects directly, and getInstance hands out one shared instance created lazily. Most
 * operations come in pairs: one form takes no Session and the other uses the caller's Session, so
 * several calls can run in one session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ChemoCycle;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseChemoCycleDAO extends _RootDAO {
	/**
	 * Set on the first getInstance call and returned by every later call.
	 */
	public static ChemoCycleDAO instance;

	public static ChemoCycleDAO getInstance() {
		if (null == instance)
			instance = new com.telvelix.model.dao.ChemoCycleDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.ChemoCycle.class;
	}

	public Order getDefaultOrder() {
		// Sorts ascending by cycleNumber, so cycles 1, 2 and 3 come back in that order when this
		// order is applied.
		return Order.asc("cycleNumber");
	}

	public ChemoCycle cast(Object object) {
		return (ChemoCycle) object;
	}

	public ChemoCycle get(String key) throws HibernateException {
		return (ChemoCycle) get(getReferenceClass(), key);
	}

	public ChemoCycle get(String key, Session s) throws HibernateException {
		return (ChemoCycle) get(getReferenceClass(), key, s);
	}

	public ChemoCycle load(String key) throws HibernateException {
		return (ChemoCycle) load(getReferenceClass(), key);
	}

	public ChemoCycle load(String key, Session s) throws HibernateException {
		return (ChemoCycle) load(getReferenceClass(), key, s);
	}

	public ChemoCycle loadInitialize(String key, Session s) throws HibernateException {
		ChemoCycle obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Forces a lazy proxy from load to fetch its state now, so its fields stay readable
			// after the session closes.
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<ChemoCycle> findAll() {
		// The base method gives a list with no element type, and the annotation hides that
		// unchecked conversion. A wrong element type would surface only when an element is read.
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<ChemoCycle> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<ChemoCycle> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(ChemoCycle chemoCycle) throws HibernateException {
		return (String) super.save(chemoCycle);
	}

	public String save(ChemoCycle chemoCycle, Session s) throws HibernateException {
		return (String) save((Object) chemoCycle, s);
	}

	public void saveOrUpdate(ChemoCycle chemoCycle) throws HibernateException {
		// The Object cast selects the inherited overload. Without it, this call would bind to this
		// same method and recurse until the stack overflows.
		saveOrUpdate((Object) chemoCycle);
	}

	public void saveOrUpdate(ChemoCycle chemoCycle, Session s) throws HibernateException {
		saveOrUpdate((Object) chemoCycle, s);
	}

	public void update(ChemoCycle chemoCycle) throws HibernateException {
		update((Object) chemoCycle);
	}

	public void update(ChemoCycle chemoCycle, Session s) throws HibernateException {
		update((Object) chemoCycle, s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(ChemoCycle chemoCycle) throws HibernateException {
		delete((Object) chemoCycle);
	}

	public void delete(ChemoCycle chemoCycle, Session s) throws HibernateException {
		delete((Object) chemoCycle, s);
	}

	public void refresh(ChemoCycle chemoCycle, Session s) throws HibernateException {
		refresh((Object) chemoCycle, s);
	}
}
