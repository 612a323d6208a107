package com.telvelix.model.dao;

import com.telvelix.model.TaxGroup;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * DAO for TaxGroup records, keyed by String ids, with name as the default sort.
 */
public abstract class BaseTaxGroupDAO extends _RootDAO {

	/**
	 * Public and writable, so callers outside the class can change which object getInstance
	 * returns.
	 */
	public static TaxGroupDAO instance;

	/**
	 * Return a singleton instance of TaxGroupDAO.
	 *
	 * @return a singleton instance of TaxGroupDAO.
	 */
	public static TaxGroupDAO getInstance () {
		// The object is built only when the field is null, so all calls share one object until it
		// is replaced.
		if (null == instance) instance = new TaxGroupDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass () {
		// The Class-based lookups below use this value, so it has to be the mapped TaxGroup class.
		return com.telvelix.model.TaxGroup.class;
	}

	@Override
	public Order getDefaultOrder () {
		// Ascending on the mapped "name" property of TaxGroup. Queries using this order break if
		// that property is renamed.
		return Order.asc("name");
	}


	public TaxGroup cast (Object object) {
		// Throws ClassCastException for anything that is not a TaxGroup. Null comes back as null.
		return (TaxGroup) object;
	}


	/**
	 * Cast the object as a TaxGroup
	 *
	 * @param id
	 * @return TaxGroup
	 */
	public TaxGroup get(java.lang.String id) throws HibernateException {
		// If no row exists the lookup yields null, and the cast keeps it null.
		return (TaxGroup) get(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a TaxGroup
	 *
	 * @param id
	 * @return TaxGroup
	 */
	public TaxGroup get(java.lang.String id, Session s) throws HibernateException {
		return (TaxGroup) get(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a TaxGroup
	 *
	 * @param id
	 * @return TaxGroup
	 */
	public TaxGroup load(java.lang.String id) throws HibernateException {
		return (TaxGroup) load(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a TaxGroup
	 *
	 * @param id
	 * @return TaxGroup
	 */
	public TaxGroup load(java.lang.String id, Session s) throws HibernateException {
		return (TaxGroup) load(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a TaxGroup
	 *
	 * @param id
	 * @return TaxGroup
	 */
	public TaxGroup loadInitialize(java.lang.String id, Session s) throws HibernateException {
		TaxGroup obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			// Loads the proxy's fields while s is still open. Touching an unread proxy after s
			// closes throws LazyInitializationException, so this must run first.
			Hibernate.initialize(obj);
		}
		return obj;
	}



	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public List<TaxGroup> findAll () {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	public List<TaxGroup> findAll (Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TaxGroup> findAll (Session s, Order defaultOrder) {
		// The list is passed on untouched. Its TaxGroup element type is assumed, not checked.
		return super.findAll(s, defaultOrder);
	}



	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * 
	 * @param taxGroup a transient instance of a persistent class 
	 * @return the class identifier
	 */
	public String save(TaxGroup taxGroup) throws HibernateException {
		// Assumes TaxGroup is mapped with a String identifier. Otherwise the cast throws, after
		// super.save has already run.
		return (String) super.save(taxGroup);		
	}

	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * Use the Session given.
	 * 
	 * @param taxGroup a transient instance of a persistent class
	 * @param s the Session
	 * @return the class identifier
	 */
	public String save(TaxGroup taxGroup, Session s) throws HibernateException {
		return (String) save((Object) taxGroup, s);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * 
	 * @param taxGroup A transient instance containing new or updated state 
	 */
	public void saveOrUpdate(TaxGroup taxGroup) throws HibernateException {
		saveOrUpdate((Object) taxGroup);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * Use the Session given.
	 * 
	 * @param taxGroup A transient instance containing new or updated state
	 * @param s The Session
	 */
	public void saveOrUpdate(TaxGroup taxGroup, Session s) throws HibernateException {
		saveOrUpdate((Object) taxGroup, s);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * 
	 * @param taxGroup A transient instance containing updated state
	 */
	public void update(TaxGroup taxGroup) throws HibernateException {
		update((Object) taxGroup);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * Use the Session given.
	 * 
	 * @param taxGroup A transient instance containing updated state
	 * @param s The Session
	 */
	public void update(TaxGroup taxGroup, Session s) throws HibernateException {
		update((Object) taxGroup, s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param id the instance ID to be removed
	 */
	public void delete(java.lang.String id) throws HibernateException {
		// The entity is fetched before removal, so what happens for an id with no row is decided
		// by load.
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
		// One session, s, handles both the fetch and the delete.
		delete((Object) load(id, s), s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param taxGroup the instance to be removed
	 */
	public void delete(TaxGroup taxGroup) throws HibernateException {
		delete((Object) taxGroup);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * Use the Session given.
	 * 
	 * @param taxGroup the instance to be removed
	 * @param s the Session
	 */
	public void delete(TaxGroup taxGroup, Session s) throws HibernateException {
		delete((Object) taxGroup, s);
	}

	/**
	 * Re-read the state of the given instance from the underlying database.
	 * Use the Session given.
	 * 
	 * @param taxGroup the instance to be refreshed
	 * @param s the Session
	 */
	public void refresh(TaxGroup taxGroup, Session s) throws HibernateException {
		// Takes a session only. The TaxGroup must have an identifier s can reload.
		refresh((Object) taxGroup, s);
	}



}
