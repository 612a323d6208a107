/*
 * Wraps the generic persistence calls inherited from _RootDAO so that callers read and write
 * ProtocolPhase objects without casting. Lookups take a String key, and getReferenceClass supplies
 * the mapped class that the inherited get and load need. Every call has an overload that uses a
 * caller-supplied Session, which lets several operations run in one session. getInstance lazily
 * creates a single ProtocolPhaseDAO and keeps it in a public static field.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ProtocolPhase;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseProtocolPhaseDAO extends _RootDAO {
	/**
	 * Null until the first getInstance call, and reassignable from outside because it is public
	 * and not final.
	 */
	public static ProtocolPhaseDAO instance;

	/**
	 * Return a singleton instance of BaseProtocolPhaseDAO which is the parent dao object for ProtocolPhase.
	 * This class can be overrided by com.telvelix.model.dao.ProtocolPhaseDAO class.
	 * 
	 * @return BaseProtocolPhaseDAO
	 */
	public static ProtocolPhaseDAO getInstance() {
		// Built only on the first call, and every later call returns the same ProtocolPhaseDAO.
		if (null == instance) instance = new ProtocolPhaseDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.ProtocolPhase.class;
	}

	public Order getDefaultOrder() {
		// No default order is given, and null is returned in its place.
		return null;
	}

	public ProtocolPhase cast(Object object) {
		return (ProtocolPhase) object;
	}

	public ProtocolPhase get(String key) throws HibernateException {
		return (ProtocolPhase) get(getReferenceClass(), key);
	}

	public ProtocolPhase get(String key, Session s) throws HibernateException {
		// Passes s through so the lookup joins the caller's session rather than a separate one.
		return (ProtocolPhase) get(getReferenceClass(), key, s);
	}

	public ProtocolPhase load(String key) throws HibernateException {
		return (ProtocolPhase) load(getReferenceClass(), key);
	}

	public ProtocolPhase load(String key, Session s) throws HibernateException {
		return (ProtocolPhase) load(getReferenceClass(), key, s);
	}

	public ProtocolPhase loadInitialize(String key, Session s) throws HibernateException {
		ProtocolPhase obj = load(key, s);
		// Only a proxy that has not been fetched yet is initialized, and this must happen before s
		// is closed for the fields to load.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<ProtocolPhase> findAll() {
		// The unchecked conversion only relabels the untyped list, and a wrong element type
		// surfaces later as ClassCastException when it is read.
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<ProtocolPhase> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<ProtocolPhase> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(ProtocolPhase protocolPhase) throws HibernateException {
		// Narrows the generated identifier to String, which holds only if ProtocolPhase keys are
		// strings.
		return (String) super.save(protocolPhase);
	}

	public String save(ProtocolPhase protocolPhase, Session s) throws HibernateException {
		return (String) save((Object) protocolPhase, s);
	}

	public void saveOrUpdate(ProtocolPhase protocolPhase) throws HibernateException {
		saveOrUpdate((Object) protocolPhase);
	}

	public void saveOrUpdate(ProtocolPhase protocolPhase, Session s) throws HibernateException {
		saveOrUpdate((Object) protocolPhase, s);
	}

	public void update(ProtocolPhase protocolPhase) throws HibernateException {
		update((Object) protocolPhase);
	}

	public void update(ProtocolPhase protocolPhase, Session s) throws HibernateException {
		update((Object) protocolPhase, s);
	}

	public void delete(String id) throws HibernateException {
		// Loads by id and then deletes the loaded object, so the delete runs through the Object
		// overload.
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(ProtocolPhase protocolPhase) throws HibernateException {
		delete((Object) protocolPhase);
	}

	public void delete(ProtocolPhase protocolPhase, Session s) throws HibernateException {
		delete((Object) protocolPhase, s);
	}

	public void refresh(ProtocolPhase protocolPhase, Session s) throws HibernateException {
		refresh((Object) protocolPhase, s);
	}

}
