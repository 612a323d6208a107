package com.telvelix.model.dao;

import com.telvelix.model.TerminalPrinters;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * DAO for TerminalPrinters records, keyed by String ids, with no default ordering.
 */
public abstract class BaseTerminalPrintersDAO extends _RootDAO {

	/**
	 * Public and writable. Any assignment here replaces the object shared through getInstance.
	 */
	public static TerminalPrintersDAO instance;

	/**
	 * Return a singleton instance of TerminalPrintersDAO.
	 *
	 * @return a singleton instance of TerminalPrintersDAO.
	 */
	public static TerminalPrintersDAO getInstance () {
		// The object is created on demand the first time and returned again on each later call.
		if (null == instance) instance = new TerminalPrintersDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass () {
		// Each Class-based get and load below uses this, so it must be the mapped TerminalPrinters
		// class.
		return com.telvelix.model.TerminalPrinters.class;
	}

	@Override
	public Order getDefaultOrder () {
		// Null here means this DAO supplies no default sort, unlike the name-ordered DAOs.
		return null;
	}


	public TerminalPrinters cast (Object object) {
		// A value of another type throws ClassCastException. A null value is returned as null.
		return (TerminalPrinters) object;
	}


	/**
	 * Cast the object as a TerminalPrinters
	 *
	 * @param id
	 * @return TerminalPrinters
	 */
	public TerminalPrinters get(java.lang.String id) throws HibernateException {
		// When the lookup finds nothing, the null result passes the cast unchanged.
		return (TerminalPrinters) get(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a TerminalPrinters
	 *
	 * @param id
	 * @return TerminalPrinters
	 */
	public TerminalPrinters get(java.lang.String id, Session s) throws HibernateException {
		return (TerminalPrinters) get(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a TerminalPrinters
	 *
	 * @param id
	 * @return TerminalPrinters
	 */
	public TerminalPrinters load(java.lang.String id) throws HibernateException {
		return (TerminalPrinters) load(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a TerminalPrinters
	 *
	 * @param id
	 * @return TerminalPrinters
	 */
	public TerminalPrinters load(java.lang.String id, Session s) throws HibernateException {
		return (TerminalPrinters) load(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a TerminalPrinters
	 *
	 * @param id
	 * @return TerminalPrinters
	 */
	public TerminalPrinters loadInitialize(java.lang.String id, Session s) throws HibernateException {
		TerminalPrinters obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			// Populates a proxy that load may have returned unread, while s is open. An unread
			// proxy used after s closes throws LazyInitializationException.
			Hibernate.initialize(obj);
		}
		return obj;
	}



	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public List<TerminalPrinters> findAll () {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	public List<TerminalPrinters> findAll (Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TerminalPrinters> findAll (Session s, Order defaultOrder) {
		// The returned list is not checked to hold only TerminalPrinters objects.
		return super.findAll(s, defaultOrder);
	}



	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * 
	 * @param terminalPrinters a transient instance of a persistent class 
	 * @return the class identifier
	 */
	public String save(TerminalPrinters terminalPrinters) throws HibernateException {
		// This cast holds only if TerminalPrinters is mapped with a String identifier. Any other
		// type throws once super.save has returned.
		return (String) super.save(terminalPrinters);		
	}

	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * Use the Session given.
	 * 
	 * @param terminalPrinters a transient instance of a persistent class
	 * @param s the Session
	 * @return the class identifier
	 */
	public String save(TerminalPrinters terminalPrinters, Session s) throws HibernateException {
		return (String) save((Object) terminalPrinters, s);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * 
	 * @param terminalPrinters A transient instance containing new or updated state 
	 */
	public void saveOrUpdate(TerminalPrinters terminalPrinters) throws HibernateException {
		saveOrUpdate((Object) terminalPrinters);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * Use the Session given.
	 * 
	 * @param terminalPrinters A transient instance containing new or updated state
	 * @param s The Session
	 */
	public void saveOrUpdate(TerminalPrinters terminalPrinters, Session s) throws HibernateException {
		saveOrUpdate((Object) terminalPrinters, s);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * 
	 * @param terminalPrinters A transient instance containing updated state
	 */
	public void update(TerminalPrinters terminalPrinters) throws HibernateException {
		update((Object) terminalPrinters);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * Use the Session given.
	 * 
	 * @param terminalPrinters A transient instance containing updated state
	 * @param s The Session
	 */
	public void update(TerminalPrinters terminalPrinters, Session s) throws HibernateException {
		update((Object) terminalPrinters, s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param id the instance ID to be removed
	 */
	public void delete(java.lang.String id) throws HibernateException {
		// Deletion by id first loads the entity, so an id with no row behaves as load dictates.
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
		// The entity is loaded and deleted within the same s.
		delete((Object) load(id, s), s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param terminalPrinters the instance to be removed
	 */
	public void delete(TerminalPrinters terminalPrinters) throws HibernateException {
		delete((Object) terminalPrinters);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * Use the Session given.
	 * 
	 * @param terminalPrinters the instance to be removed
	 * @param s the Session
	 */
	public void delete(TerminalPrinters terminalPrinters, Session s) throws HibernateException {
		delete((Object) terminalPrinters, s);
	}

	/**
	 * Re-read the state of the given instance from the underlying database.
	 * Use the Session given.
	 * 
	 * @param terminalPrinters the instance to be refreshed
	 * @param s the Session
	 */
	public void refresh(TerminalPrinters terminalPrinters, Session s) throws HibernateException {
		// Requires a session. The TerminalPrinters instance needs an identifier that s can reload.
		refresh((Object) terminalPrinters, s);
	}



}
