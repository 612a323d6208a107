/*
 * Holds the one DoctorVisitMedicineItemDAO and offers a DoctorVisitMedicineItem-typed version of
 * each generic _RootDAO operation. Each operation comes twice, once without a Session and once
 * with the caller's Session, and both forward straight to the parent. Lookups are cast to the
 * entity and save returns the id as a String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.DoctorVisitMedicineItem;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for DoctorVisitMedicineItem over _RootDAO.
 */
public abstract class BaseDoctorVisitMedicineItemDAO extends _RootDAO {
	public static DoctorVisitMedicineItemDAO instance;

	public static DoctorVisitMedicineItemDAO getInstance() {
		// Lazily created: the first call builds it and later calls reuse it.
		if (null == instance)
			instance = new DoctorVisitMedicineItemDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return DoctorVisitMedicineItem.class;
	}

	public DoctorVisitMedicineItem get(String id) throws HibernateException {
		return (DoctorVisitMedicineItem) get(getReferenceClass(), id);
	}

	public DoctorVisitMedicineItem get(String id, Session s) throws HibernateException {
		return (DoctorVisitMedicineItem) get(getReferenceClass(), id, s);
	}

	public List<DoctorVisitMedicineItem> findAll() {
		return super.findAll();
	}

	public List<DoctorVisitMedicineItem> findAll(Session s, Order order) {
		// Passes the caller's Session and Order through unchanged and returns the parent's list
		// under the typed signature.
		return super.findAll(s, order);
	}

	public String save(DoctorVisitMedicineItem obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(DoctorVisitMedicineItem obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(DoctorVisitMedicineItem obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(DoctorVisitMedicineItem obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(DoctorVisitMedicineItem obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(DoctorVisitMedicineItem obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(DoctorVisitMedicineItem obj) throws HibernateException {
		// Cast to Object so the call reaches _RootDAO's delete and does not recurse into this
		// method.
		delete((Object) obj);
	}

	public void delete(DoctorVisitMedicineItem obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
