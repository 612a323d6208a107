/*
 * Gives MedicationSchedule a lazily created shared DAO and typed wrappers over the inherited
 * generic persistence calls. Each wrapper either passes getReferenceClass() to the inherited
 * lookup or hands the entity, cast to Object, to the inherited untyped method, then casts any
 * result back. Every operation has a form with a caller-supplied Session and one without.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MedicationSchedule;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for MedicationSchedule over _RootDAO.
 */
public abstract class BaseMedicationScheduleDAO extends _RootDAO {
	public static MedicationScheduleDAO instance;

	/**
	 * The first call builds the MedicationScheduleDAO subclass and caches it in instance. Later
	 * calls return that same object until something reassigns the public field.
	 */
	public static MedicationScheduleDAO getInstance() {
		if (null == instance)
			instance = new MedicationScheduleDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return MedicationSchedule.class;
	}

	public MedicationSchedule get(String id) throws HibernateException {
		return (MedicationSchedule) get(getReferenceClass(), id);
	}

	public MedicationSchedule get(String id, Session s) throws HibernateException {
		return (MedicationSchedule) get(getReferenceClass(), id, s);
	}

	public List<MedicationSchedule> findAll() {
		return super.findAll();
	}

	public List<MedicationSchedule> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	/**
	 * The cast assumes the inherited save returns a String identifier; any other identifier type
	 * throws ClassCastException here.
	 */
	public String save(MedicationSchedule obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(MedicationSchedule obj, Session s) throws HibernateException {
		// The Object cast makes Java pick the inherited save(Object, Session); without it the call
		// would resolve to this method and recurse.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(MedicationSchedule obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(MedicationSchedule obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(MedicationSchedule obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(MedicationSchedule obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(MedicationSchedule obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(MedicationSchedule obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
