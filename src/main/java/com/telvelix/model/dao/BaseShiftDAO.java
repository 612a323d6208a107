package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.Shift;

/**
 * Typed get/save/update/delete for Shift over _RootDAO.
 */
public abstract class BaseShiftDAO extends _RootDAO {

	public static ShiftDAO instance;

	public static ShiftDAO getInstance() {
		if (null == instance) {
			instance = new ShiftDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Shift.class;
	}

	public Shift get(String id) throws HibernateException {
		return (Shift) get(getReferenceClass(), id);
	}

	public Shift get(String id, Session s) throws HibernateException {
		return (Shift) get(getReferenceClass(), id, s);
	}

	public Shift load(String id) throws HibernateException {
		return (Shift) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Shift> findAll() {
		return super.findAll();
	}

	public String save(Shift obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(Shift obj, Session s) throws HibernateException {
		return (String) super.save(obj, s);
	}

	public void saveOrUpdate(Shift obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void saveOrUpdate(Shift obj, Session s) throws HibernateException {
		super.saveOrUpdate(obj, s);
	}

	public void update(Shift obj) throws HibernateException {
		super.update(obj);
	}

	public void delete(Shift obj) throws HibernateException {
		super.delete(obj);
	}
}
