package com.telvelix.model.dao;

import com.telvelix.model.Ticket;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * DAO for Ticket records, keyed by String ids, with no default ordering.
 */
public abstract class BaseTicketDAO extends _RootDAO {

	/**
	 * Public and writable, so any code can replace the shared object returned by getInstance.
	 */
	public static TicketDAO instance;

	/**
	 * Return a singleton instance of TicketDAO.
	 *
	 * @return a singleton instance of TicketDAO.
	 */
	public static TicketDAO getInstance () {
		// Built on the first call and returned unchanged on every later call while the field is
		// set.
		if (null == instance) instance = new TicketDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass () {
		// The Class-based get and load below look up this class, so it must be the mapped Ticket
		// class.
		return com.telvelix.model.Ticket.class;
	}

	@Override
	public Order getDefaultOrder () {
		// No default sort is given for tickets, in contrast with the DAOs ordered by name.
		return null;
	}


	public Ticket cast (Object object) {
		// A non-Ticket value raises ClassCastException. Null is returned as null.
		return (Ticket) object;
	}


	/**
	 * Cast the object as a Ticket
	 *
	 * @param id
	 * @return Ticket
	 */
	public Ticket get(java.lang.String id) throws HibernateException {
		// A missing row produces null, which passes through the cast.
		return (Ticket) get(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a Ticket
	 *
	 * @param id
	 * @return Ticket
	 */
	public Ticket get(java.lang.String id, Session s) throws HibernateException {
		return (Ticket) get(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a Ticket
	 *
	 * @param id
	 * @return Ticket
	 */
	public Ticket load(java.lang.String id) throws HibernateException {
		return (Ticket) load(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a Ticket
	 *
	 * @param id
	 * @return Ticket
	 */
	public Ticket load(java.lang.String id, Session s) throws HibernateException {
		return (Ticket) load(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a Ticket
	 *
	 * @param id
	 * @return Ticket
	 */
	public Ticket loadInitialize(java.lang.String id, Session s) throws HibernateException {
		Ticket obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			// Loads the proxy's state while s is open. Touching an unread proxy after s closes
			// throws LazyInitializationException.
			Hibernate.initialize(obj);
		}
		return obj;
	}



	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public List<Ticket> findAll () {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	public List<Ticket> findAll (Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Ticket> findAll (Session s, Order defaultOrder) {
		// The list's Ticket element type is assumed, not verified.
		return super.findAll(s, defaultOrder);
	}



	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * 
	 * @param ticket a transient instance of a persistent class 
	 * @return the class identifier
	 */
	public String save(Ticket ticket) throws HibernateException {
		// The cast requires Ticket to be mapped with a String identifier. Otherwise it throws,
		// after super.save has already run.
		return (String) super.save(ticket);		
	}

	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * Use the Session given.
	 * 
	 * @param ticket a transient instance of a persistent class
	 * @param s the Session
	 * @return the class identifier
	 */
	public String save(Ticket ticket, Session s) throws HibernateException {
		return (String) save((Object) ticket, s);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * 
	 * @param ticket A transient instance containing new or updated state 
	 */
	public void saveOrUpdate(Ticket ticket) throws HibernateException {
		saveOrUpdate((Object) ticket);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * Use the Session given.
	 * 
	 * @param ticket A transient instance containing new or updated state
	 * @param s The Session
	 */
	public void saveOrUpdate(Ticket ticket, Session s) throws HibernateException {
		saveOrUpdate((Object) ticket, s);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * 
	 * @param ticket A transient instance containing updated state
	 */
	public void update(Ticket ticket) throws HibernateException {
		update((Object) ticket);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * Use the Session given.
	 * 
	 * @param ticket A transient instance containing updated state
	 * @param s The Session
	 */
	public void update(Ticket ticket, Session s) throws HibernateException {
		update((Object) ticket, s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param id the instance ID to be removed
	 */
	public void delete(java.lang.String id) throws HibernateException {
		// The Ticket is loaded before deletion, so an id with no row follows load's behaviour.
		delete((Object) load(id));
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * Use the Session given.
	 * 
	 * @param id the instance ID to be removed
	 * @param s the Session
	 */
	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Loading and deleting both go through s, so the entity stays in one session.
		delete((Object) load(id, s), s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param ticket the instance to be removed
	 */
	public void delete(Ticket ticket) throws HibernateException {
		delete((Object) ticket);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * Use the Session given.
	 * 
	 * @param ticket the instance to be removed
	 * @param s the Session
	 */
	public void delete(Ticket ticket, Session s) throws HibernateException {
		delete((Object) ticket, s);
	}

	/**
	 * Re-read the state of the given instance from the underlying database.
	 * Use the Session given.
	 * 
	 * @param ticket the instance to be refreshed
	 * @param s the Session
	 */
	public void refresh(Ticket ticket, Session s) throws HibernateException {
		// Only available with a session. The Ticket needs an identifier that s can re-read.
		refresh((Object) ticket, s);
	}



}
