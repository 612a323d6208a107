/*
 * Provides one shared TicketItemSeatDAO and TicketItemSeat-typed lookup, listing and write
 * methods. Each method comes in a Session-less form and a form using the caller's Session, and
 * each forwards to the inherited generic method. Results are cast to TicketItemSeat, to a typed
 * List or to a String id.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TicketItemSeat;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for TicketItemSeat over _RootDAO.
 */
public abstract class BaseTicketItemSeatDAO extends _RootDAO {
	public static TicketItemSeatDAO instance;

	/**
	 * Creates the shared instance on the first call and then keeps returning it.
	 */
	public static TicketItemSeatDAO getInstance() {
		if (null == instance)
			instance = new TicketItemSeatDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return TicketItemSeat.class;
	}

	/**
	 * The cast to TicketItemSeat relies on getReferenceClass() returning that class.
	 */
	public TicketItemSeat get(String id) throws HibernateException {
		return (TicketItemSeat) get(getReferenceClass(), id);
	}

	public TicketItemSeat get(String id, Session s) throws HibernateException {
		return (TicketItemSeat) get(getReferenceClass(), id, s);
	}

	public List<TicketItemSeat> findAll() {
		return super.findAll();
	}

	/**
	 * Passes the caller's Session and Order straight to the inherited findAll.
	 */
	public List<TicketItemSeat> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(TicketItemSeat obj) throws HibernateException {
		// The String cast fails with ClassCastException if the id is not a String.
		return (String) super.save(obj);
	}

	public String save(TicketItemSeat obj, Session s) throws HibernateException {
		// The (Object) cast reaches the inherited save. Without it the method would call itself
		// until the stack overflows.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(TicketItemSeat obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(TicketItemSeat obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(TicketItemSeat obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(TicketItemSeat obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(TicketItemSeat obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(TicketItemSeat obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
