package com.telvelix.model.dao;

import com.telvelix.model.SequenceNumber;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for SequenceNumber over _RootDAO.
 */
public abstract class BaseSequenceNumberDAO extends _RootDAO {
	public static SequenceNumberDAO instance;

	public static SequenceNumberDAO getInstance() {
		if (null == instance)
			instance = new SequenceNumberDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return SequenceNumber.class;
	}

	public SequenceNumber get(String id) throws HibernateException {
		return (SequenceNumber) get(getReferenceClass(), id);
	}

	public SequenceNumber get(String id, Session s) throws HibernateException {
		return (SequenceNumber) get(getReferenceClass(), id, s);
	}

	public List<SequenceNumber> findAll() {
		return super.findAll();
	}

	public List<SequenceNumber> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(SequenceNumber obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(SequenceNumber obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(SequenceNumber obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(SequenceNumber obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(SequenceNumber obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(SequenceNumber obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(SequenceNumber obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(SequenceNumber obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
