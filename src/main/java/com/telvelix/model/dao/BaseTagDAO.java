package com.telvelix.model.dao;

import com.telvelix.model.Tag;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * DAO for Tag records, keyed by String ids. Results default to ascending name order.
 */
public abstract class BaseTagDAO extends _RootDAO {

	/**
	 * This field is public and writable, so code outside the class can swap the object getInstance
	 * returns.
	 */
	public static TagDAO instance;

	/**
	 * Return a singleton instance of TagDAO.
	 *
	 * @return a singleton instance of TagDAO.
	 */
	public static TagDAO getInstance () {
		// The object is created lazily on the first call and reused on every call after that.
		if (null == instance) instance = new TagDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass () {
		// The Class-based get and load calls below look up whatever this returns, so it must be
		// the mapped Tag class.
		return com.telvelix.model.Tag.class;
	}

	@Override
	public Order getDefaultOrder () {
		// Sorts ascending on the mapped property "name". Renaming that property in the Tag mapping
		// breaks any query that uses this order.
		return Order.asc("name");
	}


	public Tag cast (Object object) {
		// Throws ClassCastException for non-Tag objects. Null is returned as null.
		return (Tag) object;
	}


	/**
	 * Cast the object as a Tag
	 *
	 * @param id
	 * @return Tag
	 */
	public Tag get(java.lang.String id) throws HibernateException {
		// A missing row gives null, which survives the cast.
		return (Tag) get(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a Tag
	 *
	 * @param id
	 * @return Tag
	 */
	public Tag get(java.lang.String id, Session s) throws HibernateException {
		return (Tag) get(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a Tag
	 *
	 * @param id
	 * @return Tag
	 */
	public Tag load(java.lang.String id) throws HibernateException {
		return (Tag) load(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a Tag
	 *
	 * @param id
	 * @return Tag
	 */
	public Tag load(java.lang.String id, Session s) throws HibernateException {
		return (Tag) load(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a Tag
	 *
	 * @param id
	 * @return Tag
	 */
	public Tag loadInitialize(java.lang.String id, Session s) throws HibernateException {
		Tag obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) {
			// Fills an unread proxy while s is open. Skipping this and using the object after s
			// closes would raise LazyInitializationException.
			Hibernate.initialize(obj);
		}
		return obj;
	}



	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public List<Tag> findAll () {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	public List<Tag> findAll (Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Tag> findAll (Session s, Order defaultOrder) {
		// The list is returned without checking that its elements are Tags.
		return super.findAll(s, defaultOrder);
	}



	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * 
	 * @param tag a transient instance of a persistent class 
	 * @return the class identifier
	 */
	public String save(Tag tag) throws HibernateException {
		// The returned identifier must be a String in the Tag mapping, or this cast throws after
		// the save call has run.
		return (String) super.save(tag);		
	}

	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * Use the Session given.
	 * 
	 * @param tag a transient instance of a persistent class
	 * @param s the Session
	 * @return the class identifier
	 */
	public String save(Tag tag, Session s) throws HibernateException {
		return (String) save((Object) tag, s);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * 
	 * @param tag A transient instance containing new or updated state 
	 */
	public void saveOrUpdate(Tag tag) throws HibernateException {
		saveOrUpdate((Object) tag);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * Use the Session given.
	 * 
	 * @param tag A transient instance containing new or updated state
	 * @param s The Session
	 */
	public void saveOrUpdate(Tag tag, Session s) throws HibernateException {
		saveOrUpdate((Object) tag, s);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * 
	 * @param tag A transient instance containing updated state
	 */
	public void update(Tag tag) throws HibernateException {
		update((Object) tag);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * Use the Session given.
	 * 
	 * @param tag A transient instance containing updated state
	 * @param s The Session
	 */
	public void update(Tag tag, Session s) throws HibernateException {
		update((Object) tag, s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param id the instance ID to be removed
	 */
	public void delete(java.lang.String id) throws HibernateException {
		// The entity is loaded before it is deleted, so an id with no row follows load's behaviour
		// rather than deleting nothing quietly.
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
		// The same session s both fetches and removes the entity.
		delete((Object) load(id, s), s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param tag the instance to be removed
	 */
	public void delete(Tag tag) throws HibernateException {
		delete((Object) tag);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * Use the Session given.
	 * 
	 * @param tag the instance to be removed
	 * @param s the Session
	 */
	public void delete(Tag tag, Session s) throws HibernateException {
		delete((Object) tag, s);
	}

	/**
	 * Re-read the state of the given instance from the underlying database.
	 * Use the Session given.
	 * 
	 * @param tag the instance to be refreshed
	 * @param s the Session
	 */
	public void refresh(Tag tag, Session s) throws HibernateException {
		// Takes a session only. The Tag must have an identifier s can reload.
		refresh((Object) tag, s);
	}



}
