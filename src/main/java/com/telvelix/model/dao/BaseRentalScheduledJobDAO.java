/*
 * Typed data access for RentalScheduledJob records, built on the generic operations inherited from
 * _RootDAO. Lookups pass RentalScheduledJob.class to inherited methods, and writes pass the job
 * widened to Object; results are cast back, and ids are handled as Strings. A single
 * RentalScheduledJobDAO is held in a static field and returned by getInstance. Many operations
 * also come in a form that takes a caller's Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.RentalScheduledJob;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseRentalScheduledJobDAO extends _RootDAO {
	public static RentalScheduledJobDAO instance;

	public static RentalScheduledJobDAO getInstance() {
		if (null == instance)
			instance = new RentalScheduledJobDAO();
		return instance;
	}

	/**
	 * Every typed lookup below passes this class to the generic inherited methods, so it fixes
	 * which entity they read.
	 */
	public Class getReferenceClass() {
		return RentalScheduledJob.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	public RentalScheduledJob cast(Object object) {
		return(RentalScheduledJob) object;
	}

	public RentalScheduledJob get(String id) throws HibernateException {
		return (RentalScheduledJob) get(getReferenceClass(), id);
	}

	public RentalScheduledJob get(String id, Session s) throws HibernateException {
		return (RentalScheduledJob) get(getReferenceClass(), id, s);
	}

	public RentalScheduledJob load(String id) throws HibernateException {
		return (RentalScheduledJob) load(getReferenceClass(), id);
	}

	public RentalScheduledJob load(String id, Session s) throws HibernateException {
		return (RentalScheduledJob) load(getReferenceClass(), id, s);
	}

	/**
	 * Loads by id in s; if Hibernate reports the object as still uninitialized, it is fetched now
	 * while s is open, so callers can use its state once the session is closed.
	 */
	public RentalScheduledJob loadInitialize(String id, Session s) throws HibernateException {
		RentalScheduledJob obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<RentalScheduledJob> findAll() {
		return super.findAll();
	}

	public List<RentalScheduledJob> findAll(Order order) {
		return super.findAll(order);
	}
	
	 public List<RentalScheduledJob> findAll(Session s, Order order) {
     	return super.findAll(s, order);
     }

	@SuppressWarnings("unchecked")
	public String save(RentalScheduledJob rentalScheduledJob) throws HibernateException {
		return (String) super.save(rentalScheduledJob);
	}

	public String save(RentalScheduledJob rentalScheduledJob, Session s) throws HibernateException {
		// The (Object) cast routes the call to the inherited save instead of back to this method,
		// and the returned identifier is cast to String.
		return (String) save((Object) rentalScheduledJob, s);
	}

	public void saveOrUpdate(RentalScheduledJob rentalScheduledJob) throws HibernateException {
		saveOrUpdate((Object) rentalScheduledJob);
	}

	public void saveOrUpdate(RentalScheduledJob rentalScheduledJob, Session s) throws HibernateException {
		saveOrUpdate((Object) rentalScheduledJob, s);
	}

	public void update(RentalScheduledJob rentalScheduledJob) throws HibernateException {
		update((Object) rentalScheduledJob);
	}

	public void update(RentalScheduledJob rentalScheduledJob, Session s) throws HibernateException {
		update((Object) rentalScheduledJob, s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(RentalScheduledJob rentalScheduledJob) throws HibernateException {
		delete((Object) rentalScheduledJob);
	}

	public void delete(RentalScheduledJob rentalScheduledJob, Session s) throws HibernateException {
		delete((Object) rentalScheduledJob, s);
	}

	public void refresh(RentalScheduledJob rentalScheduledJob, Session s) throws HibernateException {
		// refresh is offered only with a Session, so the caller supplies the session to use.
		refresh((Object) rentalScheduledJob, s);
	}
}
