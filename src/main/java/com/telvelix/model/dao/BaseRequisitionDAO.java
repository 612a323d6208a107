/*
 * Typed data access for Requisition records, layered over the generic operations inherited from
 * _RootDAO. Methods pass Requisition.class or the requisition, widened to Object, to inherited
 * methods and cast the results back, with String ids. A single RequisitionDAO is kept in a static
 * field and returned by getInstance. Many operations also have a form that works inside a
 * caller-supplied Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Requisition;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseRequisitionDAO extends _RootDAO {
	public static RequisitionDAO instance;

	/**
	 * Creates the DAO on the first call and returns the same object every time after that; a value
	 * assigned directly to the public field replaces it.
	 */
	public static RequisitionDAO getInstance() {
		if (null == instance)
			instance = new RequisitionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Requisition.class;
	}

	/**
	 * Null means no default sort order is defined for requisitions.
	 */
	public Order getDefaultOrder() {
		return null;
	}

	public Requisition cast(Object object) {
		return(Requisition) object;
	}

	public Requisition get(String id) throws HibernateException {
		return (Requisition) get(getReferenceClass(), id);
	}

	public Requisition get(String id, Session s) throws HibernateException {
		return (Requisition) get(getReferenceClass(), id, s);
	}

	public Requisition load(String id) throws HibernateException {
		return (Requisition) load(getReferenceClass(), id);
	}

	public Requisition load(String id, Session s) throws HibernateException {
		return (Requisition) load(getReferenceClass(), id, s);
	}

	public Requisition loadInitialize(String id, Session s) throws HibernateException {
		Requisition obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<Requisition> findAll() {
		return super.findAll();
	}

	public List<Requisition> findAll(Order order) {
		return super.findAll(order);
	}
	
	 public List<Requisition> findAll(Session s, Order order) {
     	return super.findAll(s, order);
     }

	@SuppressWarnings("unchecked")
	public String save(Requisition requisition) throws HibernateException {
		return (String) super.save(requisition);
	}

	public String save(Requisition requisition, Session s) throws HibernateException {
		return (String) save((Object) requisition, s);
	}

	public void saveOrUpdate(Requisition requisition) throws HibernateException {
		saveOrUpdate((Object) requisition);
	}

	public void saveOrUpdate(Requisition requisition, Session s) throws HibernateException {
		saveOrUpdate((Object) requisition, s);
	}

	public void update(Requisition requisition) throws HibernateException {
		update((Object) requisition);
	}

	public void update(Requisition requisition, Session s) throws HibernateException {
		update((Object) requisition, s);
	}

	public void delete(String id) throws HibernateException {
		// Deleting by id first loads the requisition, because the generic delete needs an entity;
		// the (Object) cast selects the inherited delete rather than this class's typed overload.
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(Requisition requisition) throws HibernateException {
		delete((Object) requisition);
	}

	public void delete(Requisition requisition, Session s) throws HibernateException {
		delete((Object) requisition, s);
	}

	public void refresh(Requisition requisition, Session s) throws HibernateException {
		// refresh takes only a Session-bearing form, so the caller must pass the session to use.
		refresh((Object) requisition, s);
	}
}
