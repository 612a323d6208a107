/*
 * Gives callers a Doctor-typed layer over the Object-based persistence methods inherited from
 * _RootDAO. Lookups pass Doctor.class from getReferenceClass, writes upcast the entity to Object,
 * and results are cast back to Doctor or String. Each operation comes in a pair: one form uses a
 * caller-supplied Session and the other leaves the session to the inherited code. getInstance
 * hands out one DoctorDAO that is built on first use.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Doctor;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseDoctorDAO extends _RootDAO {

	public static DoctorDAO instance;

	/**
	 * Return a singleton instance of this class
	 */
	public static DoctorDAO getInstance() {
		// The object is built on the first call and then reused, so later calls return the same
		// DoctorDAO until the public field is reassigned.
		if (null == instance) instance = new DoctorDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Doctor.class;
		
	}

	@Override
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Cast the object as a Doctor
	 */
	public Doctor cast(Object object) {
		return (Doctor) object;
	}

	public Doctor get(String key) throws HibernateException {
		// A null result from the inherited lookup passes through the cast unchanged; any other
		// object that is not a Doctor raises ClassCastException.
		return (Doctor) get(getReferenceClass(), key);
	}

	public Doctor get(String key, Session s) throws HibernateException {
		return (Doctor) get(getReferenceClass(), key, s);
	}

	public Doctor load(String key) throws HibernateException {
		return (Doctor) load(getReferenceClass(), key);
	}

	public Doctor load(String key, Session s) throws HibernateException {
		return (Doctor) load(getReferenceClass(), key, s);
	}

	public Doctor loadInitialize(String key, Session s) throws HibernateException {
		Doctor obj = load(key, s);
		// For a lazy proxy, Hibernate.initialize loads its state while session s is open, so the
		// returned Doctor stays readable after that session closes.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public List<Doctor> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<Doctor> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<Doctor> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(Doctor doctor) throws HibernateException {
		// Casting the identifier to String means a Doctor mapped with any other identifier type
		// fails here with ClassCastException.
		return (String) super.save(doctor);
	}

	public String save(Doctor doctor, Session s) throws HibernateException {
		return (String) save((Object) doctor,  s);
	}

	public void saveOrUpdate(Doctor doctor) throws HibernateException {
		// The (Object) cast selects the inherited overload; without it, this call would resolve to
		// this same method and recurse without end.
		saveOrUpdate((Object) doctor);
	}

	public void saveOrUpdate(Doctor doctor, Session s) throws HibernateException {
		saveOrUpdate((Object) doctor,  s);
	}

	public void update(Doctor doctor) throws HibernateException {
		update((Object) doctor);
	}

	public void update(Doctor doctor, Session s) throws HibernateException {
		update((Object) doctor,  s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s),  s);
	}

	public void delete(Doctor doctor) throws HibernateException {
		delete((Object) doctor);
	}

	public void delete(Doctor doctor, Session s) throws HibernateException {
		delete((Object) doctor,  s);
	}

	public void refresh(Doctor doctor, Session s) throws HibernateException {
		refresh((Object) doctor,  s);
	}

}
