/*
 * Narrows the generic persistence calls of _RootDAO to MachineResult: reads hand
 * MachineResult.class to the inherited get and load and cast what comes back, while writes and
 * deletes upcast the entity to Object before delegating. Overloads taking a Session s work inside
 * that caller-owned session; the rest leave session handling to the inherited methods.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MachineResult;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMachineResultDAO extends _RootDAO {
	public static MachineResultDAO instance;

	public static MachineResultDAO getInstance() {
		if (null == instance) instance = new MachineResultDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.MachineResult.class;
	}

	public Order getDefaultOrder() {
		// No default ordering is defined for MachineResult, unlike the name-sorted DAOs; a caller
		// needing a sort passes its own Order to findAll.
		return null;
	}

	/**
	 * Cast the object as a com.telvelix.model.MachineResult
	 */
	public MachineResult cast(Object object) {
		// A null argument casts to null; any object that is not a MachineResult throws
		// ClassCastException here.
		return (MachineResult) object;
	}

	public MachineResult get(java.lang.String key) throws HibernateException {
		return (MachineResult) get(getReferenceClass(), key);
	}

	public MachineResult get(java.lang.String key, Session s) throws HibernateException {
		return (MachineResult) get(getReferenceClass(), key, s);
	}

	public MachineResult load(java.lang.String key) throws HibernateException {
		return (MachineResult) load(getReferenceClass(), key);
	}

	public MachineResult load(java.lang.String key, Session s) throws HibernateException {
		return (MachineResult) load(getReferenceClass(), key, s);
	}

	public MachineResult loadInitialize(java.lang.String key, Session s) throws HibernateException {
		MachineResult obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<MachineResult> findAll() {
		// Goes through super, since an unqualified findAll() would bind to this method and call
		// itself.
		return super.findAll();
	}

	public List<MachineResult> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<MachineResult> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(MachineResult machineResult) throws HibernateException {
		// The identifier returned by the inherited save is cast to String, so a MachineResult
		// mapped with a non-String id would fail here with ClassCastException.
		return (java.lang.String) super.save(machineResult);
	}

	public java.lang.String save(MachineResult machineResult, Session s) throws HibernateException {
		return (java.lang.String) save((Object) machineResult, s);
	}

	public void saveOrUpdate(MachineResult machineResult) throws HibernateException {
		saveOrUpdate((Object) machineResult);
	}

	public void saveOrUpdate(MachineResult machineResult, Session s) throws HibernateException {
		saveOrUpdate((Object) machineResult, s);
	}

	public void update(MachineResult machineResult) throws HibernateException {
		update((Object) machineResult);
	}

	public void update(MachineResult machineResult, Session s) throws HibernateException {
		update((Object) machineResult, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Both the lookup and the delete use the same session s, so the entity removed is the
		// instance that session loaded.
		delete((Object) load(id, s), s);
	}

	public void delete(MachineResult machineResult) throws HibernateException {
		delete((Object) machineResult);
	}

	public void delete(MachineResult machineResult, Session s) throws HibernateException {
		delete((Object) machineResult, s);
	}

	public void refresh(MachineResult machineResult, Session s) throws HibernateException {
		// Only a session-taking form exists, so the caller must hold the session to refresh
		// through.
		refresh((Object) machineResult, s);
	}

}
