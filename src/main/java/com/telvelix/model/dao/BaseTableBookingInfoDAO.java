package com.telvelix.model.dao;

import com.telvelix.model.BookingInfo;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * DAO for BookingInfo records, keyed by String ids. Each typed method narrows an Object-based
 * call inherited from _RootDAO to this entity.
 */
public abstract class BaseTableBookingInfoDAO extends _RootDAO {

	/**
	 * This field is public and writable, so any caller can replace the shared object that
	 * getInstance returns.
	 */
	public static BookingInfoDAO instance;

	/**
	 * Return a singleton instance of BookingInfoDAO.
	 *
	 * @return a singleton instance of BookingInfoDAO.
	 */
	public static BookingInfoDAO getInstance () {
		// The object is built on the first call. Every later call returns that same object until
		// the field is reassigned.
		if (null == instance) instance = new BookingInfoDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass () {
		// Every typed get and load below passes this class to the Class-based lookup, so it must
		// name the mapped entity.
		return com.telvelix.model.BookingInfo.class;
	}

	@Override
	public Order getDefaultOrder () {
		// No default sort is supplied for this entity, unlike the DAOs that order by name.
		return null;
	}


	public BookingInfo cast (Object object) {
		// Any other type throws ClassCastException. A null argument comes back as null.
		return (BookingInfo) object;
	}


	/**
	 * Cast the object as a BookingInfo
	 *
	 * @param id
	 * @return BookingInfo
	 */
	public BookingInfo get(java.lang.String id) throws HibernateException {
		// A null from the lookup passes through the cast unchanged. An object of another type
		// fails here with ClassCastException.
		return (BookingInfo) get(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a BookingInfo
	 *
	 * @param id
	 * @return BookingInfo
	 */
	public BookingInfo get(java.lang.String id, Session s) throws HibernateException {
		return (BookingInfo) get(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a BookingInfo
	 *
	 * @param id
	 * @return BookingInfo
	 */
	public BookingInfo load(java.lang.String id) throws HibernateException {
		return (BookingInfo) load(getReferenceClass(), id);
	}

	/**
	 * Cast the object as a BookingInfo
	 *
	 * @param id
	 * @return BookingInfo
	 */
	public BookingInfo load(java.lang.String id, Session s) throws HibernateException {
		return (BookingInfo) load(getReferenceClass(), id, s);
	}

	/**
	 * Cast the object as a BookingInfo
	 *
	 * @param id
	 * @return BookingInfo
	 */
	public BookingInfo loadInitialize(java.lang.String id, Session s) throws HibernateException {
		BookingInfo obj = load(id, s);
		// If load returned an unpopulated proxy, its state is read now, while s is still open.
		// Once s closes, touching an unread proxy raises LazyInitializationException.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}



	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@Override
	public List<BookingInfo> findAll () {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	public List<BookingInfo> findAll (Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all objects related to the implementation of this DAO with an ordering imposed on the list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<BookingInfo> findAll (Session s, Order defaultOrder) {
		// The element type is asserted, not checked: the inherited list is returned as is.
		return super.findAll(s, defaultOrder);
	}



	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * 
	 * @param bookingInfo a transient instance of a persistent class 
	 * @return the class identifier
	 */
	public String save(BookingInfo bookingInfo) throws HibernateException {
		// The cast assumes the mapping gives BookingInfo a String identifier. Any other id
		// type fails here, after super.save has already run.
		return (String) super.save(bookingInfo);		
	}

	/**
	 * Persist the given transient instance, first assigning a generated identifier. (Or using the current value
	 * of the identifier property if the assigned generator is used.) 
	 * Use the Session given.
	 * 
	 * @param bookingInfo a transient instance of a persistent class
	 * @param s the Session
	 * @return the class identifier
	 */
	public String save(BookingInfo bookingInfo, Session s) throws HibernateException {
		return (String) save((Object) bookingInfo, s);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * 
	 * @param bookingInfo A transient instance containing new or updated state 
	 */
	public void saveOrUpdate(BookingInfo bookingInfo) throws HibernateException {
		saveOrUpdate((Object) bookingInfo);
	}

	/**
	 * Either save() or update() the given instance, depending upon the value of its identifier property. By default 
	 * the instance is always saved. This behaviour may be adjusted by specifying an unsaved-value attribute of the 
	 * identifier property mapping.
	 * Use the Session given.
	 * 
	 * @param bookingInfo A transient instance containing new or updated state
	 * @param s The Session
	 */
	public void saveOrUpdate(BookingInfo bookingInfo, Session s) throws HibernateException {
		saveOrUpdate((Object) bookingInfo, s);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * 
	 * @param bookingInfo A transient instance containing updated state
	 */
	public void update(BookingInfo bookingInfo) throws HibernateException {
		update((Object) bookingInfo);
	}

	/**
	 * Update the persistent state associated with the given identifier. An exception is thrown if there is a persistent
	 * instance with the same identifier in the current session.
	 * Use the Session given.
	 * 
	 * @param bookingInfo A transient instance containing updated state
	 * @param s The Session
	 */
	public void update(BookingInfo bookingInfo, Session s) throws HibernateException {
		update((Object) bookingInfo, s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param id the instance ID to be removed
	 */
	public void delete(java.lang.String id) throws HibernateException {
		// Deleting by id loads the entity first, so the lookup rules of load decide what an
		// unknown id does.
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
		// The load and the delete share s, so the removed entity is attached to the session that
		// deletes it.
		delete((Object) load(id, s), s);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * 
	 * @param bookingInfo the instance to be removed
	 */
	public void delete(BookingInfo bookingInfo) throws HibernateException {
		delete((Object) bookingInfo);
	}

	/**
	 * Remove a persistent instance from the datastore. The argument may be an instance associated with the receiving
	 * Session or a transient instance with an identifier associated with existing persistent state.
	 * Use the Session given.
	 * 
	 * @param bookingInfo the instance to be removed
	 * @param s the Session
	 */
	public void delete(BookingInfo bookingInfo, Session s) throws HibernateException {
		delete((Object) bookingInfo, s);
	}

	/**
	 * Re-read the state of the given instance from the underlying database.
	 * Use the Session given.
	 * 
	 * @param bookingInfo the instance to be refreshed
	 * @param s the Session
	 */
	public void refresh(BookingInfo bookingInfo, Session s) throws HibernateException {
		// Only a session-bound form exists. The instance must carry an identifier that s can
		// re-read.
		refresh((Object) bookingInfo, s);
	}



}
