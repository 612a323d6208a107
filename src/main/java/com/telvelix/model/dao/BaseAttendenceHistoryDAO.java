package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.AttendenceHistory;

/**
 * Typed access to AttendenceHistory rows keyed by a String id.
 */
public abstract class BaseAttendenceHistoryDAO extends _RootDAO {

	public static AttendenceHistoryDAO instance;

	public static AttendenceHistoryDAO getInstance() {
		if (null == instance) instance = new AttendenceHistoryDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return AttendenceHistory.class;
	}

	public AttendenceHistory get(String key) throws HibernateException {
		return (AttendenceHistory) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(AttendenceHistory obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(AttendenceHistory obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(AttendenceHistory obj) throws HibernateException {
		delete((Object) obj);
	}
}
