package com.telvelix.model.dao;

import com.telvelix.model.DoctorRoundSchedule;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for DoctorRoundSchedule over _RootDAO.
 */
public abstract class BaseDoctorRoundScheduleDAO extends _RootDAO {
	public static DoctorRoundScheduleDAO instance;

	public static DoctorRoundScheduleDAO getInstance() {
		if (null == instance)
			instance = new DoctorRoundScheduleDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return DoctorRoundSchedule.class;
	}

	public DoctorRoundSchedule get(String id) throws HibernateException {
		return (DoctorRoundSchedule) get(getReferenceClass(), id);
	}

	public DoctorRoundSchedule get(String id, Session s) throws HibernateException {
		return (DoctorRoundSchedule) get(getReferenceClass(), id, s);
	}

	public List<DoctorRoundSchedule> findAll() {
		return super.findAll();
	}

	public List<DoctorRoundSchedule> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(DoctorRoundSchedule obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(DoctorRoundSchedule obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(DoctorRoundSchedule obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(DoctorRoundSchedule obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(DoctorRoundSchedule obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(DoctorRoundSchedule obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(DoctorRoundSchedule obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(DoctorRoundSchedule obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
