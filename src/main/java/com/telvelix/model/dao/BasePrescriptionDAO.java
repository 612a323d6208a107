/*
 * Provides Prescription-typed persistence on top of _RootDAO: the typed methods delegate to
 * inherited Object-based counterparts, passing Prescription.class for lookups and casting results
 * back to Prescription or to the String identifier. Session-taking overloads use the caller's
 * session s, and the shared PrescriptionDAO comes from getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Prescription;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BasePrescriptionDAO extends _RootDAO {
	public static PrescriptionDAO instance;

	public static PrescriptionDAO getInstance() {
		if (null == instance) instance = new PrescriptionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.Prescription.class;
	}

	public Order getDefaultOrder() {
		// Prescription has no default sort; only the Order a caller passes to findAll(Order) or
		// findAll(Session, Order) is handed on.
		return null;
	}

	/**
	 * Cast the object as a com.telvelix.model.Prescription
	 */
	public Prescription cast(Object object) {
		return (Prescription) object;
	}

	public Prescription get(java.lang.String key) throws HibernateException {
		// Asks the inherited get for Prescription.class with the String key; the result is
		// narrowed by a cast, so a null answer stays null.
		return (Prescription) get(getReferenceClass(), key);
	}

	public Prescription get(java.lang.String key, Session s) throws HibernateException {
		return (Prescription) get(getReferenceClass(), key, s);
	}

	public Prescription load(java.lang.String key) throws HibernateException {
		return (Prescription) load(getReferenceClass(), key);
	}

	public Prescription load(java.lang.String key, Session s) throws HibernateException {
		return (Prescription) load(getReferenceClass(), key, s);
	}

	public Prescription loadInitialize(java.lang.String key, Session s) throws HibernateException {
		Prescription obj = load(key, s);
		// When load yields an uninitialized proxy, initialize loads its data through session s
		// now, so it is usable after that session closes.
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<Prescription> findAll() {
		return super.findAll();
	}

	public List<Prescription> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<Prescription> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(Prescription prescription) throws HibernateException {
		// super.save persists the Prescription and its returned identifier is cast to String,
		// which requires the mapping's id type to be String.
		return (java.lang.String) super.save(prescription);
	}

	public java.lang.String save(Prescription prescription, Session s) throws HibernateException {
		return (java.lang.String) save((Object) prescription, s);
	}

	public void saveOrUpdate(Prescription prescription) throws HibernateException {
		saveOrUpdate((Object) prescription);
	}

	public void saveOrUpdate(Prescription prescription, Session s) throws HibernateException {
		saveOrUpdate((Object) prescription, s);
	}

	public void update(Prescription prescription) throws HibernateException {
		update((Object) prescription);
	}

	public void update(Prescription prescription, Session s) throws HibernateException {
		// Upcasting to Object selects the inherited update; passing the Prescription directly
		// would rebind to this method and recurse.
		update((Object) prescription, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Prescription prescription) throws HibernateException {
		delete((Object) prescription);
	}

	public void delete(Prescription prescription, Session s) throws HibernateException {
		delete((Object) prescription, s);
	}

	public void refresh(Prescription prescription, Session s) throws HibernateException {
		refresh((Object) prescription, s);
	}

}
