/*
 * Typed base for the appointment DAO. It pins getReferenceClass to Appointment and wraps the
 * untyped get, load, find, save, update, delete and refresh calls inherited from _RootDAO with
 * casts to Appointment or String. Each operation comes in two forms, one taking a caller-supplied
 * Session and one without. getInstance lazily creates a single shared AppointmentDAO held in a
 * public static field.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Appointment;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public abstract class BaseAppointmentDAO extends _RootDAO {
	public static AppointmentDAO instance;

	/**
	 * Access method to create or retrieve a DAO instance
	 * 
	 * @return AppointmentDAO
	 */
	public static AppointmentDAO getInstance() {
		// The instance is created on first call and reused afterward; since the field is public,
		// assigning it elsewhere replaces what getInstance returns.
		if (null == instance) instance = new AppointmentDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Appointment.class;
	}

	@Override
	public org.hibernate.criterion.Order getDefaultOrder() {
		// Null means no default ordering is supplied for this entity.
		return null;
	}

	/**
	 * Cast the object as a Appointment
	 */
	public Appointment cast(Object object) {
		return (Appointment) object;
	}

	public Appointment get(String key) throws org.hibernate.HibernateException {
		// The inherited get is untyped, so the cast is what gives callers an Appointment.
		return (Appointment) get(getReferenceClass(), key);
	}

	public Appointment get(String key, Session s) throws org.hibernate.HibernateException {
		return (Appointment) get(getReferenceClass(), key, s);
	}

	public Appointment load(String key) throws org.hibernate.HibernateException {
		return (Appointment) load(getReferenceClass(), key);
	}

	public Appointment load(String key, Session s) throws org.hibernate.HibernateException {
		return (Appointment) load(getReferenceClass(), key, s);
	}

	public Appointment loadInitialize(String key, Session s) throws org.hibernate.HibernateException {
		// Hibernate.initialize runs only when load returned an uninitialized proxy, so the object
		// can be read after s closes; s must still be open here.
		Appointment obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public java.util.List<Appointment> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 * 
	 * @param defaultOrder
	 *        order to which the default sort is applied
	 */
	@Override
	public java.util.List<Appointment> findAll(org.hibernate.criterion.Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@Override
	public java.util.List<Appointment> findAll(Session s, org.hibernate.criterion.Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the Appointment
	 */
	public String save(Appointment appointment) throws org.hibernate.HibernateException {
		// The identifier from the inherited save is cast to String, so Appointment ids are assumed
		// to be strings.
		return (String) super.save(appointment);
	}

	public String save(Appointment appointment, Session s) throws org.hibernate.HibernateException {
		return (String) save((Object) appointment, s);
	}

	/**
	 * Saves or updates the Appointment
	 */
	public void saveOrUpdate(Appointment appointment) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) appointment);
	}

	public void saveOrUpdate(Appointment appointment, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) appointment, s);
	}

	public void update(Appointment appointment) throws org.hibernate.HibernateException {
		update((Object) appointment);
	}

	public void update(Appointment appointment, Session s) throws org.hibernate.HibernateException {
		update((Object) appointment, s);
	}

	/**
	 * Delete the Appointment
	 */
	public void delete(String id) throws org.hibernate.HibernateException {
		// Loads the row by id before deleting it, so deleting by key goes through the same
		// object-based delete path.
		delete((Object) load(id));
	}

	/**
	 * Delete the persistent object
	 */
	public void delete(String id, Session s) throws org.hibernate.HibernateException {
		// Both the load and the delete run in the caller's session s.
		delete((Object) load(id, s), s);
	}

	public void delete(Appointment appointment) throws org.hibernate.HibernateException {
		delete((Object) appointment);
	}

	public void delete(Appointment appointment, Session s) throws org.hibernate.HibernateException {
		delete((Object) appointment, s);
	}

	public void refresh(Appointment appointment, Session s) throws HibernateException {
		refresh((Object) appointment, s);
	}
}
