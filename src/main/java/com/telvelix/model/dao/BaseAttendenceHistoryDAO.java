/*
 * Wraps _RootDAO in AttendenceHistory-typed calls behind a lazily created shared instance. Here
 * update and delete exist only in forms that take the caller's Session.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.AttendenceHistory;

/**
 * The generated part of the AttendenceHistory DAO: the shared instance and the typed operations.
 */
public abstract class BaseAttendenceHistoryDAO extends _RootDAO {

	public static AttendenceHistoryDAO instance;

	/**
	 * Builds the AttendenceHistoryDAO on the first call and afterwards returns the object stored
	 * in the public static field.
	 */
	public static AttendenceHistoryDAO getInstance() {
		if (null == instance) {
			instance = new AttendenceHistoryDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return AttendenceHistory.class;
	}

	public AttendenceHistory get(String key) {
		return (AttendenceHistory) get(getReferenceClass(), key);
	}

	public AttendenceHistory get(String key, Session s) {
		return (AttendenceHistory) get(getReferenceClass(), key, s);
	}

	/**
	 * super.save reaches _RootDAO directly, and the returned key is cast to String.
	 */
	public String save(AttendenceHistory obj) {
		return (String) super.save((Object) obj);
	}

	/**
	 * Calling save without the Object cast would pick this overload again and recurse.
	 */
	public String save(AttendenceHistory obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(AttendenceHistory obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(AttendenceHistory obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	/**
	 * The Object cast sends the call to _RootDAO.update rather than back here.
	 */
	public void update(AttendenceHistory obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(AttendenceHistory obj, Session s) {
		delete((Object) obj, s);
	}
}
