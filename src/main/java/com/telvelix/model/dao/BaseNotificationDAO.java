/*
 * Data access for Notification records with String identifiers. Each typed method forwards to the
 * generic operations inherited from _RootDAO, with Notification.class as the entity type, and
 * casts the result back. Almost every operation also has a form that runs inside a caller's
 * Hibernate Session. Deletion can start from an id, in which case the record is first obtained
 * through load and then deleted. A lazily created shared instance is exposed through getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Notification;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseNotificationDAO extends _RootDAO {

	/**
	 * Holds the shared instance used by getInstance. The field is public and non-final, so it can
	 * be replaced from outside.
	 */
	public static NotificationDAO instance;

	/**
	 * Use this to more easily access the Data Access Object methods
	 */
	public static NotificationDAO getInstance() {
		// The instance is created only when the field is still null, and is reused after that.
		if (null == instance) instance = new NotificationDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Notification.class;
	}

	public Order getDefaultOrder() {
		// No default ordering is defined for Notification, so null is returned.
		return null;
	}

	@SuppressWarnings("unchecked")
	public Notification cast(Object object) {
		// Narrows an untyped result. Null passes through, and any other type raises
		// ClassCastException.
		return (Notification) object;
	}

	public Notification get(java.lang.String key) throws HibernateException {
		// Passes getReferenceClass() so the generic lookup searches Notification rows by the
		// String key.
		return (Notification) get(getReferenceClass(), key);
	}

	public Notification get(java.lang.String key, Session s) throws HibernateException {
		return (Notification) get(getReferenceClass(), key, s);
	}

	public Notification load(java.lang.String key) throws HibernateException {
		return (Notification) load(getReferenceClass(), key);
	}

	public Notification load(java.lang.String key, Session s) throws HibernateException {
		return (Notification) load(getReferenceClass(), key, s);
	}

	public Notification loadInitialize(java.lang.String key, Session s) throws HibernateException {
		Notification obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Forces a lazily loaded proxy to fetch its state while s is open, so the object can
			// be used after the session ends. The call is skipped if the object is already
			// initialized.
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<Notification> findAll() {
		return super.findAll();
	}

	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<Notification> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public java.util.List<Notification> findAll(Session s, Order defaultOrder) {
		// The order passed in is the caller's choice. getDefaultOrder is not consulted here.
		return super.findAll(s, defaultOrder);
	}

	/* Generic methods */

	public java.lang.String save(Notification notification) throws HibernateException {
		// The identifier that save returns is cast to String, the key type used by get, load and
		// delete by id. An identifier of any other type would raise ClassCastException.
		return (java.lang.String)super.save(notification);
	}

	public java.lang.String save(Notification notification, Session s) throws HibernateException {
		// The Object cast routes the call to the inherited generic save instead of back into this
		// overload.
		return (java.lang.String) save((Object) notification, s);
	}

	public void saveOrUpdate(Notification notification) throws HibernateException {
		saveOrUpdate((Object) notification);
	}

	public void saveOrUpdate(Notification notification, Session s) throws HibernateException {
		saveOrUpdate((Object) notification, s);
	}

	public void update(Notification notification) throws HibernateException {
		update((Object) notification);
	}

	public void update(Notification notification, Session s) throws HibernateException {
		update((Object) notification, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// This is a two-step delete. load first obtains the Notification for the id, and that
		// instance is then handed to the generic delete.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		// Both the load and the delete use the same session s, so the instance being deleted
		// belongs to that session.
		delete((Object) load(id, s), s);
	}

	public void delete(Notification notification) throws HibernateException {
		delete((Object) notification);
	}

	public void delete(Notification notification, Session s) throws HibernateException {
		delete((Object) notification, s);
	}

	public void refresh(Notification notification, Session s) throws HibernateException {
		refresh((Object) notification, s);
	}

}
