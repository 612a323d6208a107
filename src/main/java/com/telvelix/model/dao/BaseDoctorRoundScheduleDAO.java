/*
 * Gives one shared DoctorRoundScheduleDAO and narrows the generic operations of _RootDAO to
 * DoctorRoundSchedule. get, save and saveOrUpdate exist with and without a Session; update and
 * delete require the caller's Session.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.DoctorRoundSchedule;

/**
 * The generated part of the DoctorRoundSchedule DAO: the shared instance and the typed operations.
 */
public abstract class BaseDoctorRoundScheduleDAO extends _RootDAO {

	public static DoctorRoundScheduleDAO instance;

	public static DoctorRoundScheduleDAO getInstance() {
		if (null == instance) {
			// Created on the first call only; later calls get the same instance, which other code
			// can replace through the public field.
			instance = new DoctorRoundScheduleDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return DoctorRoundSchedule.class;
	}

	public DoctorRoundSchedule get(String key) {
		return (DoctorRoundSchedule) get(getReferenceClass(), key);
	}

	public DoctorRoundSchedule get(String key, Session s) {
		return (DoctorRoundSchedule) get(getReferenceClass(), key, s);
	}

	public String save(DoctorRoundSchedule obj) {
		// The id returned by the parent save is cast to String.
		return (String) super.save((Object) obj);
	}

	public String save(DoctorRoundSchedule obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(DoctorRoundSchedule obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(DoctorRoundSchedule obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(DoctorRoundSchedule obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(DoctorRoundSchedule obj, Session s) {
		delete((Object) obj, s);
	}
}
