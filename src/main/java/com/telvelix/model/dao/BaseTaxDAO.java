package com.telvelix.model.dao;

import com.telvelix.model.Tax;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * DAO for Tax records, keyed by String ids and ordered by name by default.
 */
public abstract class BaseTaxDAO extends _RootDAO {

	/**
	 * Public and assignable from anywhere. Whatever is stored here is what getInstance hands out.
	 */
	public static TaxDAO instance;

	/**
	 * Return a singleton instance of TaxDAO.
	 *
	 * @return a singleton instance of TaxDAO.
	 */
	public static TaxDAO getInstance () {
		// The first call creates the shared object. Later calls skip creation while the field
		// stays non-null.
		if (null == instance) instance = new TaxDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass () {
		// This feeds every Class-based get and load below and must match the mapped Tax class.
		return com.telvelix.model.Tax.class;
	}

	@Override
	public Order getDefaultOrder () {
		// Ascending on the Tax property "name". The order depends on that property name staying in
		// the mapping.
		return Order.asc("name");
	}


	public Tax cast (Object object) {
		// A wrong type raises ClassCastException. A null argument stays null.
		return (Tax) object;
	}


	/**
	 * Cast the object as a Tax
	 *
	 * @param id
	 * @return Tax
	 */
	public Tax get(java.lang.String id) throws HibernateException {
		// When no row matches, the null result passes through the cast.
		return (Tax) get(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a Tax
	 *
	 * @param id
	 * @return Tax
	 */
	public Tax get(java.lang.String id, Session s) throws HibernateException {
		return (Tax) get(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a Tax
	 *
	 * @param id
	 * @return Tax
	 */
	public Tax load(java.lang.String id) throws HibernateException {
		return (Tax) load(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a Tax
	 *
	 * @param id
	 * @return Tax
	 */
	public Tax load(java.lang.String id, Session s) throws HibernateException {
		return (Tax) load(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a Tax
	 *
	 * @param id
	 * @return Tax
	 */
	public Tax loadInitialize(java.lang.String id, Session s) throws HibernateException {
		Tax obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			// Reads the proxy's state while s is open. Afterwards the Tax can be used without the
			// session; an unread proxy would throw LazyInitializationException once s closes.
			Hibernate.initialize(obj);
		}
		return obj;
	}



	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public List<Tax> findAll () {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	public List<Tax> findAll (Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Tax> findAll (Session s, Order defaultOrder) {
		// The elements are assumed to be Tax objects. Nothing here verifies that.
		return super.findAll(s, defaultOrder);
	}



	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * 
	 * @param tax a transient instance of a persistent class 
	 * @return the class identifier
	 */
	public String save(Tax tax) throws HibernateException {
		// This relies on a String identifier for Tax. A different id type throws
		// ClassCastException once super.save has returned.
		return (String) super.save(tax);		
	}

	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * Use the Session given.
	 * 
	 * @param tax a transient instance of a persistent class
	 * @param s the Session
	 * @return the class identifier
	 */
	public String save(Tax tax, Session s) throws HibernateException {
		return (String) save((Object) tax, s);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * 
	 * @param tax A transient instance containing new or updated state 
	 */
	public void saveOrUpdate(Tax tax) throws HibernateException {
		saveOrUpdate((Object) tax);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * Use the Session given.
	 * 
	 * @param tax A transient instance containing new or updated state
	 * @param s The Session
	 */
	public void saveOrUpdate(Tax tax, Session s) throws HibernateException {
		saveOrUpdate((Object) tax, s);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * 
	 * @param tax A transient instance containing updated state
	 */
	public void update(Tax tax) throws HibernateException {
		update((Object) tax);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * Use the Session given.
	 * 
	 * @param tax A transient instance containing updated state
	 * @param s The Session
	 */
	public void update(Tax tax, Session s) throws HibernateException {
		update((Object) tax, s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param id the instance ID to be removed
	 */
	public void delete(java.lang.String id) throws HibernateException {
		// Removing by id costs a load first, and an unknown id is handled as load handles it.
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
		// Loading and deleting through the same s keeps the entity in one session.
		delete((Object) load(id, s), s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param tax the instance to be removed
	 */
	public void delete(Tax tax) throws HibernateException {
		delete((Object) tax);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * Use the Session given.
	 * 
	 * @param tax the instance to be removed
	 * @param s the Session
	 */
	public void delete(Tax tax, Session s) throws HibernateException {
		delete((Object) tax, s);
	}

	/**
	 * Re-read the state of the given instance from the underlying database.
	 * Use the Session given.
	 * 
	 * @param tax the instance to be refreshed
	 * @param s the Session
	 */
	public void refresh(Tax tax, Session s) throws HibernateException {
		// There is no session-free form. The Tax needs an identifier that s can re-read.
		refresh((Object) tax, s);
	}



}
