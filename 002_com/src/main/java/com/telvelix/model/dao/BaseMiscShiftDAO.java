/*
 * Data access for MiscShift records, whose identifier is a Shift object rather than a string.
 * Every method narrows an inherited Object-based operation of _RootDAO by passing
 * getReferenceClass() as the entity type and casting the result back to MiscShift or Shift. Each
 * operation except refresh comes in two forms: one takes a Hibernate Session from the caller, and
 * the other leaves the choice of session to _RootDAO. A single shared instance is built lazily by
 * getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MiscShift;
import com.telvelix.model.Shift;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMiscShiftDAO extends _RootDAO {

	/**
	 * Holds the shared instance that getInstance returns. Because the field is public and not
	 * final, other code can also assign it directly.
	 */
	public static MiscShiftDAO instance;

	/**
	 * Use this to more easily access the Data Access Object methods
	 */
	public static MiscShiftDAO getInstance() {
		// The object is created on the first call only. Later calls return that same object until
		// the field is reassigned.
		if (null == instance) instance = new MiscShiftDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return MiscShift.class;
	}

	public Order getDefaultOrder() {
		// Returns null, so this DAO supplies no default Criteria ordering for MiscShift.
		return null;
	}

	@SuppressWarnings("unchecked")
	public MiscShift cast(Object object) {
		// A null argument passes through the cast unchanged. Any object that is not a MiscShift
		// raises ClassCastException.
		return (MiscShift) object;
	}

	public MiscShift get(Shift key) throws HibernateException {
		// The Shift instance itself serves as the identifier, so callers look up a MiscShift by
		// its associated Shift.
		return (MiscShift) get(getReferenceClass(), key);
	}

	public MiscShift get(Shift key, Session s) throws HibernateException {
		return (MiscShift) get(getReferenceClass(), key, s);
	}

	public MiscShift load(Shift key) throws HibernateException {
		return (MiscShift) load(getReferenceClass(), key);
	}

	public MiscShift load(Shift key, Session s) throws HibernateException {
		return (MiscShift) load(getReferenceClass(), key, s);
	}

	public MiscShift loadInitialize(Shift key, Session s) throws HibernateException {
		MiscShift obj = load(key, s);
		// load may return a lazy proxy, and Hibernate.initialize forces it to fetch its state
		// while s is still open. The check skips that fetch when the data is already present, and
		// either way the object can be read after the session closes.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<MiscShift> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<MiscShift> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<MiscShift> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	/* Generic methods */

	public Shift save(MiscShift miscShift) throws HibernateException {
		// The generated identifier is cast to Shift, the same key type that get and load accept.
		return (Shift)super.save(miscShift);
	}

	public Shift save(MiscShift miscShift, Session s) throws HibernateException {
		// Casting the argument to Object selects the inherited generic save. Without the cast,
		// this typed overload would call itself.
		return (Shift) save((Object) miscShift, s);
	}

	public void saveOrUpdate(MiscShift miscShift) throws HibernateException {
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

	public void delete(MiscShift miscShift) throws HibernateException {
		delete((Object) miscShift);
	}

	public void delete(MiscShift miscShift, Session s) throws HibernateException {
		delete((Object) miscShift, s);
	}

	/**
	 * Refresh has only a session form, so it always runs against the caller's session.
	 */
	public void refresh(MiscShift miscShift, Session s) throws HibernateException {
		refresh((Object) miscShift, s);
	}

}
