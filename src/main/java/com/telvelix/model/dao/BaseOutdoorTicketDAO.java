/*
 * Exposes OutdoorTicket persistence by String key through thin typed wrappers over the helpers
 * inherited from _RootDAO. Lookups hand getReferenceClass and the key to the inherited get or load
 * and cast the answer to OutdoorTicket. Saves, updates and deletes upcast their argument to Object
 * to reach the inherited untyped form. Operations taking a Session s run inside the caller's
 * session s.
 */
package com.telvelix.model.dao;

import com.telvelix.model.OutdoorTicket;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseOutdoorTicketDAO extends _RootDAO {
	/**
	 * Holds the shared OutdoorTicketDAO once getInstance has created it.
	 */
	public static OutdoorTicketDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static OutdoorTicketDAO getInstance() {
		if (null == instance) instance = new OutdoorTicketDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return com.telvelix.model.OutdoorTicket.class;
	}

	@Override
	public Order getDefaultOrder() {
		// null means no default ordering comes from this class.
		return null;
	}
	
	public com.telvelix.model.OutdoorTicket cast(Object object) {
		return (com.telvelix.model.OutdoorTicket) object;
	}

	public com.telvelix.model.OutdoorTicket get(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.OutdoorTicket) get(getReferenceClass(), key);
	}

	public com.telvelix.model.OutdoorTicket get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.OutdoorTicket) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.OutdoorTicket load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.OutdoorTicket) load(getReferenceClass(), key);
	}

	public com.telvelix.model.OutdoorTicket load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.OutdoorTicket) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.OutdoorTicket loadInitialize(java.lang.String key, Session s) throws HibernateException {
		com.telvelix.model.OutdoorTicket obj = load(key, s);
		// An uninitialized proxy from load is filled here while s is open; afterwards the ticket's
		// fields can be read without a session.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	

	
	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	public List<OutdoorTicket> findAll() {
		// Runs the same query as the inherited findAll; only the declared element type narrows to
		// OutdoorTicket.
		return super.findAll();
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<OutdoorTicket> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<OutdoorTicket> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	public String save(com.telvelix.model.OutdoorTicket outdoorTicket) throws HibernateException {
		return (String) super.save(outdoorTicket);
	}
	
	public String save(com.telvelix.model.OutdoorTicket outdoorTicket, Session s) throws HibernateException {
		// Upcasting to Object selects the inherited save(Object, Session); dropping the cast makes
		// the call pick this method again and recurse. The returned id is cast to String.
		return (String) save( (Object) outdoorTicket, s);
	}

	public void saveOrUpdate(com.telvelix.model.OutdoorTicket outdoorTicket) throws HibernateException {
		saveOrUpdate( (Object) outdoorTicket);
	}
	
	public void saveOrUpdate(com.telvelix.model.OutdoorTicket outdoorTicket, Session s) throws HibernateException {
		saveOrUpdate( (Object) outdoorTicket, s);
	}

	public void update(com.telvelix.model.OutdoorTicket outdoorTicket) throws HibernateException {
		update( (Object) outdoorTicket);
	}
	
	public void update(com.telvelix.model.OutdoorTicket outdoorTicket, Session s) throws HibernateException {
		update( (Object) outdoorTicket, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		delete( (Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// The load also happens in s, so the entity passed to delete comes from the same session
		// that deletes it.
		delete( (Object) load(id, s), s);
	}

	public void delete(com.telvelix.model.OutdoorTicket outdoorTicket) throws HibernateException {
		delete( (Object) outdoorTicket);
	}
	
	public void delete(com.telvelix.model.OutdoorTicket outdoorTicket, Session s) throws HibernateException {
		delete( (Object) outdoorTicket, s);
	}

	public void refresh(com.telvelix.model.OutdoorTicket outdoorTicket, Session s) throws HibernateException {
		// Refresh has only a session-bound form here, and it forwards through the same Object
		// cast.
		refresh( (Object) outdoorTicket, s);
	}

}
