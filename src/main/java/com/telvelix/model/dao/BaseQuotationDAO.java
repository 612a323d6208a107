/*
 * Typed data access for Quotation records, built on the generic operations inherited from
 * _RootDAO. Methods pass Quotation.class or the quotation, widened to Object, to inherited methods
 * and cast the results back, with String ids. A single QuotationDAO is kept in a static field and
 * handed out by getInstance. Many operations also accept a caller's Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Quotation;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseQuotationDAO extends _RootDAO {
	public static QuotationDAO instance;

	public static QuotationDAO getInstance() {
		if (null == instance)
			instance = new QuotationDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Quotation.class;
	}

	public Order getDefaultOrder() {
		// No default sort order is defined for quotations.
		return null;
	}

	public Quotation cast(Object object) {
		return(Quotation) object;
	}

	public Quotation get(String id) throws HibernateException {
		return (Quotation) get(getReferenceClass(), id);
	}

	public Quotation get(String id, Session s) throws HibernateException {
		return (Quotation) get(getReferenceClass(), id, s);
	}

	public Quotation load(String id) throws HibernateException {
		return (Quotation) load(getReferenceClass(), id);
	}

	public Quotation load(String id, Session s) throws HibernateException {
		return (Quotation) load(getReferenceClass(), id, s);
	}

	/**
	 * Loads within s and, when Hibernate reports the result as not yet initialized, forces it to
	 * load now while s is open, so its fields can be read after the session ends.
	 */
	public Quotation loadInitialize(String id, Session s) throws HibernateException {
		Quotation obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<Quotation> findAll() {
		return super.findAll();
	}

	public List<Quotation> findAll(Order order) {
		return super.findAll(order);
	}
	
	 public List<Quotation> findAll(Session s, Order order) {
     	return super.findAll(s, order);
     }

	@SuppressWarnings("unchecked")
	public String save(Quotation quotation) throws HibernateException {
		return (String) super.save(quotation);
	}

	public String save(Quotation quotation, Session s) throws HibernateException {
		return (String) save((Object) quotation, s);
	}

	/**
	 * The (Object) cast picks the inherited overload; without it, overload resolution would choose
	 * this same method and it would call itself forever.
	 */
	public void saveOrUpdate(Quotation quotation) throws HibernateException {
		saveOrUpdate((Object) quotation);
	}

	public void saveOrUpdate(Quotation quotation, Session s) throws HibernateException {
		saveOrUpdate((Object) quotation, s);
	}

	public void update(Quotation quotation) throws HibernateException {
		update((Object) quotation);
	}

	public void update(Quotation quotation, Session s) throws HibernateException {
		update((Object) quotation, s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		// The same session s is used both to load the quotation and to delete it.
		delete((Object) load(id, s), s);
	}

	public void delete(Quotation quotation) throws HibernateException {
		delete((Object) quotation);
	}

	public void delete(Quotation quotation, Session s) throws HibernateException {
		delete((Object) quotation, s);
	}

	public void refresh(Quotation quotation, Session s) throws HibernateException {
		refresh((Object) quotation, s);
	}
}
