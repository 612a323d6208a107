/*
 * Typed data access for GuestCheckPrint records, built on the untyped methods of _RootDAO. Key
 * lookups pass GuestCheckPrint.class with a String key and cast the result back to the entity
 * type. Writes and deletes hand the entity up as Object. The two-argument forms run inside a
 * Session the caller supplies. getInstance() creates one shared DAO on first use and returns it on
 * every call after that.
 */
package com.telvelix.model.dao;

import com.telvelix.model.GuestCheckPrint;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseGuestCheckPrintDAO extends _RootDAO  {
	
	/**
	 * Shared DAO created by getInstance(); public and non-final, so it can be replaced from
	 * outside.
	 */
	public static GuestCheckPrintDAO instance;
	
	public BaseGuestCheckPrintDAO() {}

	/**
	 * Creates the DAO on the first call, when the field is null, and returns the cached object
	 * afterwards.
	 */
	public static GuestCheckPrintDAO getInstance() {
		if (null == instance) instance = new GuestCheckPrintDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return GuestCheckPrint.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	public GuestCheckPrint cast(Object object) {
		return (GuestCheckPrint) object;
	}
	
	public GuestCheckPrint get(String key) throws HibernateException {
		return (GuestCheckPrint) get(getReferenceClass(), key);
	}

	public GuestCheckPrint get(String key, Session s) throws HibernateException {
		return (GuestCheckPrint) get(getReferenceClass(), key, s);
	}

	public GuestCheckPrint load(String key) throws HibernateException {
		return (GuestCheckPrint) load(getReferenceClass(), key);
	}

	public GuestCheckPrint load(String key, Session s) throws HibernateException {
		return (GuestCheckPrint) load(getReferenceClass(), key, s);
	}
	
	/**
	 * Forces a lazily loaded proxy to be filled while session s is still open, so the returned
	 * print can be used after s is closed; an already initialized object is returned as is.
	 */
	public GuestCheckPrint loadInitialize(String key, Session s) throws HibernateException {
		GuestCheckPrint obj = load(key, s);
		if(!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<GuestCheckPrint> findAll() {
		return super.findAll();
	}


	public List<GuestCheckPrint> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<GuestCheckPrint> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	/**
	 * The generated identifier is cast to String; an entity mapped with a non-String key would
	 * fail here.
	 */
	public String save(GuestCheckPrint guestCheckPrint) throws HibernateException {
		return (String) super.save(guestCheckPrint);
	}

	/**
	 * Without the (Object) upcast this call would resolve to this same overload and recurse until
	 * the stack overflows.
	 */
	public String save(GuestCheckPrint guestCheckPrint, Session s) throws HibernateException {
		return (String) save((Object) guestCheckPrint, s);
	}

	public void saveOrUpdate(GuestCheckPrint guestCheckPrint) throws HibernateException {
		saveOrUpdate((Object) guestCheckPrint);
	}

	public void saveOrUpdate(GuestCheckPrint guestCheckPrint, Session s) throws HibernateException {
		saveOrUpdate((Object) guestCheckPrint, s);
	}

	public void update(GuestCheckPrint guestCheckPrint) throws HibernateException {
		update((Object) guestCheckPrint);
	}

	public void update(GuestCheckPrint guestCheckPrint, Session s) throws HibernateException {
		update((Object) guestCheckPrint, s);
	}

	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	/**
	 * Looks the object up in the caller's session s and deletes it in that same session, so both
	 * steps share one session.
	 */
	public void delete(String key, Session s)  throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(GuestCheckPrint guestCheckPrint) throws HibernateException {
		delete((Object) guestCheckPrint);
	}
	
	public void delete(GuestCheckPrint guestCheckPrint, Session s) throws HibernateException {
		delete((Object) guestCheckPrint, s);
	}
	
	public void refresh(GuestCheckPrint guestCheckPrint, Session s) throws HibernateException {
		refresh((Object) guestCheckPrint, s);
	}
	
}
