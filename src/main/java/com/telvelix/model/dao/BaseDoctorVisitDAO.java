package com.telvelix.model.dao;

import com.telvelix.model.DoctorVisit;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for DoctorVisit over _RootDAO.
 */
public abstract class BaseDoctorVisitDAO extends _RootDAO {
	public static DoctorVisitDAO instance;

	public static DoctorVisitDAO getInstance() {
		if (null == instance)
			instance = new DoctorVisitDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return DoctorVisit.class;
	}

	public DoctorVisit get(String id) throws HibernateException {
		return (DoctorVisit) get(getReferenceClass(), id);
	}

	public DoctorVisit get(String id, Session s) throws HibernateException {
		return (DoctorVisit) get(getReferenceClass(), id, s);
	}

	public List<DoctorVisit> findAll() {
		return super.findAll();
	}

	public List<DoctorVisit> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(DoctorVisit obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(DoctorVisit obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(DoctorVisit obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(DoctorVisit obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(DoctorVisit obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(DoctorVisit obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(DoctorVisit obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(DoctorVisit obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
