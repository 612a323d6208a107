package com.telvelix.model.dao;

import com.telvelix.model.TerminalType;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * DAO for TerminalType records, keyed by String ids and sorted by name by default.
 */
public abstract class BaseTerminalTypeDAO extends _RootDAO {

	/**
	 * A public, assignable field, so other code may substitute the object getInstance returns.
	 */
	public static TerminalTypeDAO instance;

	/**
	 * Return a singleton instance of TerminalTypeDAO.
	 *
	 * @return a singleton instance of TerminalTypeDAO.
	 */
	public static TerminalTypeDAO getInstance () {
		// The first call builds the object. It is reused for as long as the field holds it.
		if (null == instance) instance = new TerminalTypeDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass () {
		// All typed lookups below hand this class to the Class-based get and load, so it must
		// match the mapping.
		return com.telvelix.model.TerminalType.class;
	}

	@Override
	public Order getDefaultOrder () {
		// Ascending on the TerminalType property "name". Renaming the property breaks queries
		// relying on this order.
		return Order.asc("name");
	}


	public TerminalType cast (Object object) {
		// Throws ClassCastException for other types. A null argument comes back as null.
		return (TerminalType) object;
	}


	/**
	 * Cast the object as a TerminalType
	 *
	 * @param id
	 * @return TerminalType
	 */
	public TerminalType get(java.lang.String id) throws HibernateException {
		// A lookup that finds no row gives null, and the cast leaves it null.
		return (TerminalType) get(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a TerminalType
	 *
	 * @param id
	 * @return TerminalType
	 */
	public TerminalType get(java.lang.String id, Session s) throws HibernateException {
		return (TerminalType) get(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a TerminalType
	 *
	 * @param id
	 * @return TerminalType
	 */
	public TerminalType load(java.lang.String id) throws HibernateException {
		return (TerminalType) load(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a TerminalType
	 *
	 * @param id
	 * @return TerminalType
	 */
	public TerminalType load(java.lang.String id, Session s) throws HibernateException {
		return (TerminalType) load(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a TerminalType
	 *
	 * @param id
	 * @return TerminalType
	 */
	public TerminalType loadInitialize(java.lang.String id, Session s) throws HibernateException {
		TerminalType obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			// Reads an unread proxy now, while s is open, so the TerminalType remains usable after
			// s closes instead of raising LazyInitializationException.
			Hibernate.initialize(obj);
		}
		return obj;
	}



	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public List<TerminalType> findAll () {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	public List<TerminalType> findAll (Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TerminalType> findAll (Session s, Order defaultOrder) {
		// The declared element type is assumed. The list is handed back without checking its
		// contents.
		return super.findAll(s, defaultOrder);
	}



	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * 
	 * @param terminalType a transient instance of a persistent class 
	 * @return the class identifier
	 */
	public String save(TerminalType terminalType) throws HibernateException {
		// Assumes a String identifier in the TerminalType mapping. A different id type throws
		// after super.save has run.
		return (String) super.save(terminalType);		
	}

	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * Use the Session given.
	 * 
	 * @param terminalType a transient instance of a persistent class
	 * @param s the Session
	 * @return the class identifier
	 */
	public String save(TerminalType terminalType, Session s) throws HibernateException {
		return (String) save((Object) terminalType, s);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * 
	 * @param terminalType A transient instance containing new or updated state 
	 */
	public void saveOrUpdate(TerminalType terminalType) throws HibernateException {
		saveOrUpdate((Object) terminalType);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * Use the Session given.
	 * 
	 * @param terminalType A transient instance containing new or updated state
	 * @param s The Session
	 */
	public void saveOrUpdate(TerminalType terminalType, Session s) throws HibernateException {
		saveOrUpdate((Object) terminalType, s);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * 
	 * @param terminalType A transient instance containing updated state
	 */
	public void update(TerminalType terminalType) throws HibernateException {
		update((Object) terminalType);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * Use the Session given.
	 * 
	 * @param terminalType A transient instance containing updated state
	 * @param s The Session
	 */
	public void update(TerminalType terminalType, Session s) throws HibernateException {
		update((Object) terminalType, s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param id the instance ID to be removed
	 */
	public void delete(java.lang.String id) throws HibernateException {
		// The entity is loaded before the delete, so an unknown id is handled by load's rules.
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
		// The same s performs both the load and the removal.
		delete((Object) load(id, s), s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param terminalType the instance to be removed
	 */
	public void delete(TerminalType terminalType) throws HibernateException {
		delete((Object) terminalType);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * Use the Session given.
	 * 
	 * @param terminalType the instance to be removed
	 * @param s the Session
	 */
	public void delete(TerminalType terminalType, Session s) throws HibernateException {
		delete((Object) terminalType, s);
	}

	/**
	 * Re-read the state of the given instance from the underlying database.
	 * Use the Session given.
	 * 
	 * @param terminalType the instance to be refreshed
	 * @param s the Session
	 */
	public void refresh(TerminalType terminalType, Session s) throws HibernateException {
		// A session-only form. The TerminalType must have an identifier s can re-read.
		refresh((Object) terminalType, s);
	}



}
