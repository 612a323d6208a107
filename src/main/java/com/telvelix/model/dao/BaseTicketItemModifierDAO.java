/*
 * Gives a shared TicketItemModifierDAO and TicketItemModifier-typed operations, each offered with
 * and without a caller Session. Every method passes its argument to the inherited generic method.
 * It casts the object to Object to pick that method, and casts results back to the entity type or
 * to String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TicketItemModifier;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for TicketItemModifier over _RootDAO.
 */
public abstract class BaseTicketItemModifierDAO extends _RootDAO {
	public static TicketItemModifierDAO instance;

	/**
	 * The first call builds the instance, and later calls reuse the stored object.
	 */
	public static TicketItemModifierDAO getInstance() {
		if (null == instance)
			instance = new TicketItemModifierDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return TicketItemModifier.class;
	}

	/**
	 * The lookup class comes from getReferenceClass(), and the cast assumes it is
	 * TicketItemModifier.
	 */
	public TicketItemModifier get(String id) throws HibernateException {
		return (TicketItemModifier) get(getReferenceClass(), id);
	}

	public TicketItemModifier get(String id, Session s) throws HibernateException {
		return (TicketItemModifier) get(getReferenceClass(), id, s);
	}

	public List<TicketItemModifier> findAll() {
		return super.findAll();
	}

	/**
	 * Forwards the caller's Session and ordering unchanged.
	 */
	public List<TicketItemModifier> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(TicketItemModifier obj) throws HibernateException {
		// A non-String generated id makes this cast throw ClassCastException.
		return (String) super.save(obj);
	}

	public String save(TicketItemModifier obj, Session s) throws HibernateException {
		// Without the (Object) cast this line would bind back to this overload and recurse.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(TicketItemModifier obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(TicketItemModifier obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(TicketItemModifier obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(TicketItemModifier obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(TicketItemModifier obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(TicketItemModifier obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
