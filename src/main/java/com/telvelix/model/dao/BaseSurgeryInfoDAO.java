/*
 * Provides one shared SurgeryInfoDAO and SurgeryInfo-typed lookups, listings and writes. Each
 * operation comes in a plain form and in a form that takes the caller's Session. All of them
 * forward to the inherited generic method and cast the result back.
 */
package com.telvelix.model.dao;

import com.telvelix.model.SurgeryInfo;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for SurgeryInfo over _RootDAO.
 */
public abstract class BaseSurgeryInfoDAO extends _RootDAO {
	public static SurgeryInfoDAO instance;

	/**
	 * Lazily fills the shared field on the first call and returns it after that.
	 */
	public static SurgeryInfoDAO getInstance() {
		if (null == instance)
			instance = new SurgeryInfoDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return SurgeryInfo.class;
	}

	/**
	 * Uses getReferenceClass() for the lookup. The cast to SurgeryInfo holds only while that
	 * method returns SurgeryInfo.class.
	 */
	public SurgeryInfo get(String id) throws HibernateException {
		return (SurgeryInfo) get(getReferenceClass(), id);
	}

	public SurgeryInfo get(String id, Session s) throws HibernateException {
		return (SurgeryInfo) get(getReferenceClass(), id, s);
	}

	public List<SurgeryInfo> findAll() {
		return super.findAll();
	}

	/**
	 * The caller's Session and Order go through to the inherited findAll unchanged.
	 */
	public List<SurgeryInfo> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(SurgeryInfo obj) throws HibernateException {
		// The String cast throws ClassCastException if the generated id is of a different type.
		return (String) super.save(obj);
	}

	public String save(SurgeryInfo obj, Session s) throws HibernateException {
		// The (Object) cast binds to the inherited save(Object, Session) instead of recursing into
		// this overload.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(SurgeryInfo obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(SurgeryInfo obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(SurgeryInfo obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(SurgeryInfo obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(SurgeryInfo obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(SurgeryInfo obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
