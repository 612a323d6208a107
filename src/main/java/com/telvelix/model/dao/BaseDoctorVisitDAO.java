/*
 * Keeps a single DoctorVisitDAO and types _RootDAO's Object-based operations to DoctorVisit. get,
 * save and saveOrUpdate have plain and Session forms; update and delete only accept a Session from
 * the caller.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.DoctorVisit;

/**
 * The generated part of the DoctorVisit DAO: the shared instance and the typed operations.
 */
public abstract class BaseDoctorVisitDAO extends _RootDAO {

	public static DoctorVisitDAO instance;

	public static DoctorVisitDAO getInstance() {
		if (null == instance) {
			instance = new DoctorVisitDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return DoctorVisit.class;
	}

	public DoctorVisit get(String key) {
		return (DoctorVisit) get(getReferenceClass(), key);
	}

	public DoctorVisit get(String key, Session s) {
		return (DoctorVisit) get(getReferenceClass(), key, s);
	}

	public String save(DoctorVisit obj) {
		return (String) super.save((Object) obj);
	}

	public String save(DoctorVisit obj, Session s) {
		// Both the (Object) cast and the Session argument decide which inherited overload runs;
		// the resulting id is cast to String.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(DoctorVisit obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(DoctorVisit obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(DoctorVisit obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(DoctorVisit obj, Session s) {
		delete((Object) obj, s);
	}
}
