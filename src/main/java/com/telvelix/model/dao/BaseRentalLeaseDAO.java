/*
 * Typed data access for RentalLease records, layered over the generic operations inherited from
 * _RootDAO. Each method forwards RentalLease.class or the lease, widened to Object, to an
 * inherited method and casts the result back, with ids as Strings. One RentalLeaseDAO is kept in a
 * static field and returned by getInstance. Many operations have a second form that runs in a
 * Session the caller passes in.
 */
package com.telvelix.model.dao;

import com.telvelix.model.RentalLease;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseRentalLeaseDAO extends _RootDAO {
	public static RentalLeaseDAO instance;

	/**
	 * Creates the DAO on the first call and returns that same object afterwards; assigning the
	 * public field directly changes what later calls get.
	 */
	public static RentalLeaseDAO getInstance() {
		if (null == instance)
			instance = new RentalLeaseDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return RentalLease.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * A plain cast: null comes back as null, and an object of any other type throws
	 * ClassCastException.
	 */
	public RentalLease cast(Object object) {
		return(RentalLease) object;
	}

	public RentalLease get(String id) throws HibernateException {
		return (RentalLease) get(getReferenceClass(), id);
	}

	public RentalLease get(String id, Session s) throws HibernateException {
		return (RentalLease) get(getReferenceClass(), id, s);
	}

	public RentalLease load(String id) throws HibernateException {
		return (RentalLease) load(getReferenceClass(), id);
	}

	public RentalLease load(String id, Session s) throws HibernateException {
		return (RentalLease) load(getReferenceClass(), id, s);
	}

	public RentalLease loadInitialize(String id, Session s) throws HibernateException {
		RentalLease obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Only re-types the inherited list; no elements are checked or converted here.
	 */
	public List<RentalLease> findAll() {
		return super.findAll();
	}

	public List<RentalLease> findAll(Order order) {
		return super.findAll(order);
	}
	
	 public List<RentalLease> findAll(Session s, Order order) {
     	return super.findAll(s, order);
     }

	@SuppressWarnings("unchecked")
	public String save(RentalLease rentalLease) throws HibernateException {
		return (String) super.save(rentalLease);
	}

	public String save(RentalLease rentalLease, Session s) throws HibernateException {
		return (String) save((Object) rentalLease, s);
	}

	public void saveOrUpdate(RentalLease rentalLease) throws HibernateException {
		saveOrUpdate((Object) rentalLease);
	}

	public void saveOrUpdate(RentalLease rentalLease, Session s) throws HibernateException {
		saveOrUpdate((Object) rentalLease, s);
	}

	public void update(RentalLease rentalLease) throws HibernateException {
		update((Object) rentalLease);
	}

	public void update(RentalLease rentalLease, Session s) throws HibernateException {
		update((Object) rentalLease, s);
	}

	public void delete(String id) throws HibernateException {
		// The generic delete takes an entity, so the lease is loaded by id first; the (Object)
		// cast chooses the inherited delete rather than this class's delete(RentalLease).
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(RentalLease rentalLease) throws HibernateException {
		delete((Object) rentalLease);
	}

	public void delete(RentalLease rentalLease, Session s) throws HibernateException {
		delete((Object) rentalLease, s);
	}

	public void refresh(RentalLease rentalLease, Session s) throws HibernateException {
		refresh((Object) rentalLease, s);
	}
}
