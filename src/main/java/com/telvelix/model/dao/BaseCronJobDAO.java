package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.springframework.beans.BeanUtils;

import com.telvelix.model.CronJob;

/**
 * Typed access to CronJob rows keyed by a String id.
 */
public abstract class BaseCronJobDAO extends _RootDAO {

	public static CronJobDAO instance;

	public static CronJobDAO getInstance() {
		if (null == instance) instance = new CronJobDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return CronJob.class;
	}

	public CronJob get(String key) throws HibernateException {
		return (CronJob) get(getReferenceClass(), key);
	}

	/** A job's own class (e.g. CloudAutoSyncJob) is not mapped: its row is stored as a CronJob. */
	public void saveOrUpdate(CronJob obj) throws HibernateException {
		// A null obj throws NullPointerException here. The identity checks below tell whether a
		// copy was made.
		CronJob row = obj.getClass() == CronJob.class ? obj : new CronJob();
		if (row != obj) {
			// Shallow copy of the bean properties the two objects share.
			BeanUtils.copyProperties(obj, row);
		}
		saveOrUpdate((Object) row);
		if (row != obj) {
			// The copy back passes values set on the saved row, such as a newly assigned id, to
			// the caller's object, which Hibernate never saw.
			BeanUtils.copyProperties(row, obj);
		}
	}

	public void update(CronJob obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(CronJob obj) throws HibernateException {
		delete((Object) obj);
	}
}
