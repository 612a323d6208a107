/*
 * Wraps the generic _RootDAO persistence methods with PrescriptionItem-typed signatures: String
 * keys are looked up against PrescriptionItem.class, entities are handed down as Object, and
 * results are cast back. Calls either run on a caller-supplied Session s or leave session choice
 * to the inherited code, and getInstance returns one shared PrescriptionItemDAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PrescriptionItem;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BasePrescriptionItemDAO extends _RootDAO {

	public static PrescriptionItemDAO instance;

	public static PrescriptionItemDAO getInstance() {
		// Builds the PrescriptionItemDAO only when the field is still null, so repeated calls
		// share one object.
		if (null == instance)
			instance = new PrescriptionItemDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.PrescriptionItem.class;
	}

	public Order getDefaultOrder() {
		// Default sort is ascending on the property called name; a criteria query using this Order
		// needs PrescriptionItem to map a property by that name.
		return Order.asc("name");
	}

	/**
	 * Cast the object as a com.telvelix.model.PrescriptionItem
	 */
	public PrescriptionItem cast(Object object) {
		return (PrescriptionItem) object;
	}

	public PrescriptionItem get(java.lang.String key) throws HibernateException {
		return (PrescriptionItem) get(getReferenceClass(), key);
	}

	public PrescriptionItem get(java.lang.String key, Session s) throws HibernateException {
		return (PrescriptionItem) get(getReferenceClass(), key, s);
	}

	public PrescriptionItem load(java.lang.String key) throws HibernateException {
		return (PrescriptionItem) load(getReferenceClass(), key);
	}

	public PrescriptionItem load(java.lang.String key, Session s) throws HibernateException {
		// Runs the lookup in the caller's session s instead of leaving session choice to the
		// inherited load.
		return (PrescriptionItem) load(getReferenceClass(), key, s);
	}

	public PrescriptionItem loadInitialize(java.lang.String key, Session s) throws HibernateException {
		PrescriptionItem obj = load(key, s);
		// Only an uninitialized proxy is initialized; this has to happen while s is still open,
		// since its fields cannot be fetched lazily once the session is closed.
		if (!Hibernate.isInitialized(obj))
			Hibernate.initialize(obj);
		return obj;
	}

	public List<PrescriptionItem> findAll() {
		return super.findAll();
	}

	public List<PrescriptionItem> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<PrescriptionItem> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(PrescriptionItem prescriptionItem) throws HibernateException {
		return (java.lang.String) super.save(prescriptionItem);
	}

	public java.lang.String save(PrescriptionItem prescriptionItem, Session s) throws HibernateException {
		// Upcasts to Object to reach the inherited save(Object, Session), then casts the returned
		// identifier to String; a non-String id would throw ClassCastException.
		return (java.lang.String) save((Object) prescriptionItem, s);
	}

	public void saveOrUpdate(PrescriptionItem prescriptionItem) throws HibernateException {
		saveOrUpdate((Object) prescriptionItem);
	}

	public void saveOrUpdate(PrescriptionItem prescriptionItem, Session s) throws HibernateException {
		saveOrUpdate((Object) prescriptionItem, s);
	}

	public void update(PrescriptionItem prescriptionItem) throws HibernateException {
		update((Object) prescriptionItem);
	}

	public void update(PrescriptionItem prescriptionItem, Session s) throws HibernateException {
		update((Object) prescriptionItem, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// The id is resolved with load in session s, and that same session performs the delete.
		delete((Object) load(id, s), s);
	}

	public void delete(PrescriptionItem prescriptionItem) throws HibernateException {
		delete((Object) prescriptionItem);
	}

	public void delete(PrescriptionItem prescriptionItem, Session s) throws HibernateException {
		delete((Object) prescriptionItem, s);
	}

	public void refresh(PrescriptionItem prescriptionItem, Session s) throws HibernateException {
		refresh((Object) prescriptionItem, s);
	}

}
