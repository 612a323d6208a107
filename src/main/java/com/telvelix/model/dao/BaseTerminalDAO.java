package com.telvelix.model.dao;

import com.telvelix.model.Terminal;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * DAO for Terminal records. Unlike the other DAOs here, its ids are Integer, and name is the
 * default sort.
 */
public abstract class BaseTerminalDAO extends _RootDAO {

	/**
	 * Public and assignable, so replacing it changes what every later getInstance call returns.
	 */
	public static TerminalDAO instance;

	/**
	 * Return a singleton instance of TerminalDAO.
	 *
	 * @return a singleton instance of TerminalDAO.
	 */
	public static TerminalDAO getInstance () {
		// The first call creates the object. Each later call returns it as long as the field is
		// not reset to null.
		if (null == instance) instance = new TerminalDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass () {
		// The Integer-keyed get and load calls below all query the class returned here.
		return com.telvelix.model.Terminal.class;
	}

	@Override
	public Order getDefaultOrder () {
		// Ascending on the Terminal property "name". That property must stay mapped under this
		// name.
		return Order.asc("name");
	}


	public Terminal cast (Object object) {
		// Non-Terminal objects raise ClassCastException. Null is returned unchanged.
		return (Terminal) object;
	}


	/**
	 * Cast the object as a Terminal
	 *
	 * @param id
	 * @return Terminal
	 */
	public Terminal get(java.lang.Integer id) throws HibernateException {
		// The id is an Integer. A missing row yields null, which the cast passes through.
		return (Terminal) get(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a Terminal
	 *
	 * @param id
	 * @return Terminal
	 */
	public Terminal get(java.lang.Integer id, Session s) throws HibernateException {
		return (Terminal) get(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a Terminal
	 *
	 * @param id
	 * @return Terminal
	 */
	public Terminal load(java.lang.Integer id) throws HibernateException {
		return (Terminal) load(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a Terminal
	 *
	 * @param id
	 * @return Terminal
	 */
	public Terminal load(java.lang.Integer id, Session s) throws HibernateException {
		return (Terminal) load(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a Terminal
	 *
	 * @param id
	 * @return Terminal
	 */
	public Terminal loadInitialize(java.lang.Integer id, Session s) throws HibernateException {
		Terminal obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			// Reads an unloaded proxy while s is open. Without this, use after s closes raises
			// LazyInitializationException.
			Hibernate.initialize(obj);
		}
		return obj;
	}



	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public List<Terminal> findAll () {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	public List<Terminal> findAll (Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Terminal> findAll (Session s, Order defaultOrder) {
		// The element type is asserted by the declared return type, not checked.
		return super.findAll(s, defaultOrder);
	}



	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * 
	 * @param terminal a transient instance of a persistent class 
	 * @return the class identifier
	 */
	public Integer save(Terminal terminal) throws HibernateException {
		// The mapping must give Terminal an Integer identifier. A String id would make this cast
		// throw after the save call.
		return (Integer) super.save(terminal);		
	}

	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * Use the Session given.
	 * 
	 * @param terminal a transient instance of a persistent class
	 * @param s the Session
	 * @return the class identifier
	 */
	public Integer save(Terminal terminal, Session s) throws HibernateException {
		return (Integer) save((Object) terminal, s);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * 
	 * @param terminal A transient instance containing new or updated state 
	 */
	public void saveOrUpdate(Terminal terminal) throws HibernateException {
		saveOrUpdate((Object) terminal);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * Use the Session given.
	 * 
	 * @param terminal A transient instance containing new or updated state
	 * @param s The Session
	 */
	public void saveOrUpdate(Terminal terminal, Session s) throws HibernateException {
		saveOrUpdate((Object) terminal, s);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * 
	 * @param terminal A transient instance containing updated state
	 */
	public void update(Terminal terminal) throws HibernateException {
		update((Object) terminal);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * Use the Session given.
	 * 
	 * @param terminal A transient instance containing updated state
	 * @param s The Session
	 */
	public void update(Terminal terminal, Session s) throws HibernateException {
		update((Object) terminal, s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param id the instance ID to be removed
	 */
	public void delete(java.lang.Integer id) throws HibernateException {
		// The Integer id is loaded first and the entity is then deleted, so load's handling of an
		// unknown id applies.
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
	public void delete(java.lang.Integer id, Session s) throws HibernateException {
		// Both steps use s, so the entity is deleted from the session it was loaded into.
		delete((Object) load(id, s), s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param terminal the instance to be removed
	 */
	public void delete(Terminal terminal) throws HibernateException {
		delete((Object) terminal);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * Use the Session given.
	 * 
	 * @param terminal the instance to be removed
	 * @param s the Session
	 */
	public void delete(Terminal terminal, Session s) throws HibernateException {
		delete((Object) terminal, s);
	}

	/**
	 * Re-read the state of the given instance from the underlying database.
	 * Use the Session given.
	 * 
	 * @param terminal the instance to be refreshed
	 * @param s the Session
	 */
	public void refresh(Terminal terminal, Session s) throws HibernateException {
		// Session-bound only. The Terminal needs an identifier that s can re-read.
		refresh((Object) terminal, s);
	}



}
