/*
 * Typed data access for TempTicket records keyed by a String identifier, built on the generic
 * operations inherited from _RootDAO. getReferenceClass gives the entity class for lookups, and
 * results are cast back to TempTicket. save returns the String identifier. Besides deleting a
 * TempTicket object, it can also delete by id by loading the record first. One TempTicketDAO is
 * shared through the static instance field, and most operations also accept a caller-supplied
 * Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TempTicket;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseTempTicketDAO extends _RootDAO {
	/**
	 * The shared TempTicketDAO stays null until getInstance first runs; the field is public, so it
	 * can also be assigned directly.
	 */
	public static TempTicketDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static TempTicketDAO getInstance() {
		// Creates the DAO on the first call and reuses it on every later call.
		if (null == instance)
			instance = new TempTicketDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return com.telvelix.model.TempTicket.class;
	}

	public Order getDefaultOrder () {
		// Supplies no default sort order.
		return null;
	}

	/* Used to cast an object to the pojo */
	public com.telvelix.model.TempTicket cast(Object object) {
		return (com.telvelix.model.TempTicket) object;
	}

	public com.telvelix.model.TempTicket get(java.lang.String key) throws HibernateException {
		// Looks the record up by its String identifier, for the TempTicket entity class.
		return (com.telvelix.model.TempTicket) get(getReferenceClass(), key);
	}

	public com.telvelix.model.TempTicket get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.TempTicket) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.TempTicket load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.TempTicket) load(getReferenceClass(), key);
	}

	public com.telvelix.model.TempTicket load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.TempTicket) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.TempTicket loadInitialize(java.lang.String key, Session s) throws HibernateException {
		// Forcing initialization while s is open loads the proxy's state, and the isInitialized
		// check avoids repeating the load for an object that is already loaded.
		com.telvelix.model.TempTicket obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<TempTicket> findAll() {
		// Types the inherited findAll result as a list of TempTicket.
		return super.findAll();
	}

	public List<TempTicket> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<TempTicket> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public java.lang.String save(com.telvelix.model.TempTicket tempTicket) throws HibernateException {
		// The identifier returned by the inherited save is cast to String, matching the key type
		// of get and load.
		return (java.lang.String) super.save(tempTicket);
	}

	public java.lang.String save(com.telvelix.model.TempTicket tempTicket, Session s) throws HibernateException {
		// The cast to Object selects the inherited save(Object, Session) rather than this method,
		// which would otherwise call itself.
		return (java.lang.String) save((Object) tempTicket, s);
	}

	public void saveOrUpdate(com.telvelix.model.TempTicket tempTicket) throws HibernateException {
		saveOrUpdate((Object) tempTicket);
	}

	public void saveOrUpdate(com.telvelix.model.TempTicket tempTicket, Session s) throws HibernateException {
		saveOrUpdate((Object) tempTicket, s);
	}

	public void update(com.telvelix.model.TempTicket tempTicket) throws HibernateException {
		update((Object) tempTicket);
	}

	public void update(com.telvelix.model.TempTicket tempTicket, Session s) throws HibernateException {
		update((Object) tempTicket, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Deletion needs an entity object, so the id is first resolved through load and the result
		// is then passed to the inherited delete.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Both the load and the delete use s, so the object being deleted belongs to the same
		// session that removes it.
		delete((Object) load(id, s), s);
	}

	public void delete(com.telvelix.model.TempTicket tempTicket) throws HibernateException {
		delete((Object) tempTicket);
	}

	public void delete(com.telvelix.model.TempTicket tempTicket, Session s) throws HibernateException {
		delete((Object) tempTicket, s);
	}

	public void refresh(com.telvelix.model.TempTicket tempTicket, Session s) throws HibernateException {
		refresh((Object) tempTicket, s);
	}

}
