/*
 * Maps Patient-typed calls onto the generic persistence methods of _RootDAO. Key lookups hand
 * Patient.class and a String key to the inherited get or load, and cast the result. Saves, updates
 * and deletes widen the Patient to Object so that the inherited overload runs. Every method has a
 * variant that takes the Session to use, and getInstance keeps one PatientDAO, created lazily, in
 * a public static field.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Patient;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BasePatientDAO extends _RootDAO {

	public static PatientDAO instance;

	/**
	 * Return a singleton instance of this class
	 */
	public static PatientDAO getInstance() {
		// Creation is deferred until the first request; the same PatientDAO is returned from then
		// on unless the field is overwritten.
		if (null == instance) instance = new PatientDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Patient.class;
	}

	@Override
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Cast the object as a Patient
	 */
	public Patient cast(Object object) {
		return (Patient) object;
	}

	public Patient get(String key) throws HibernateException {
		// Casting null is legal in Java, so if the inherited get finds nothing and returns null,
		// callers receive null rather than an exception.
		return (Patient) get(getReferenceClass(), key);
	}

	public Patient get(String key, Session s) throws HibernateException {
		return (Patient) get(getReferenceClass(), key, s);
	}

	public Patient load(String key) throws HibernateException {
		return (Patient) load(getReferenceClass(), key);
	}

	public Patient load(String key, Session s) throws HibernateException {
		return (Patient) load(getReferenceClass(), key, s);
	}

	public Patient loadInitialize(String key, Session s) throws HibernateException {
		Patient obj = load(key, s);
		// Initializing only when needed leaves loaded objects alone and forces a proxy's data to
		// load inside session s, so later reads do not depend on that session.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<Patient> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<Patient> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<Patient> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(Patient patient) throws HibernateException {
		// Calls the superclass save directly, and the String cast assumes Patient identifiers are
		// Strings; other identifier types throw ClassCastException.
		return (String) super.save(patient);
	}

	public String save(Patient patient, Session s) throws HibernateException {
		return (String) save((Object) patient, s);
	}

	public void saveOrUpdate(Patient patient) throws HibernateException {
		saveOrUpdate((Object) patient);
	}

	public void saveOrUpdate(Patient patient, Session s) throws HibernateException {
		saveOrUpdate((Object) patient, s);
	}

	public void update(Patient patient) throws HibernateException {
		update((Object) patient);
	}

	public void update(Patient patient, Session s) throws HibernateException {
		update((Object) patient, s);
	}

	public void delete(String id) throws HibernateException {
		// Deletion by key first obtains the entity through load(id), then removes that object.
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Patient patient) throws HibernateException {
		delete((Object) patient);
	}

	public void delete(Patient patient, Session s) throws HibernateException {
		delete((Object) patient, s);
	}

	public void refresh(Patient patient, Session s) throws HibernateException {
		// Without the (Object) cast, this call would bind to this same Patient overload and
		// recurse until the stack overflows.
		refresh((Object) patient, s);
	}

}
