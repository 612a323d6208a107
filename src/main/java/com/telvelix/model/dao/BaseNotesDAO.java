/*
 * Gives typed access, keyed by String, to Notes records on top of the generic helpers inherited
 * from _RootDAO. Each method either passes the entity class from getReferenceClass and casts the
 * untyped result back to Notes, or casts a Notes argument up to Object so the inherited overload
 * does the work. Most operations come in two forms: one without a Session, and one that runs in a
 * Session s the caller supplies.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Notes;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseNotesDAO extends _RootDAO {
	public static NotesDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static NotesDAO getInstance() {
		// Lazily creates the shared instance on the first call, and every later call gets that
		// same object.
		if (null == instance) instance = new NotesDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		// get, load and the delete-by-id methods pass this class on, so it decides which mapped
		// entity a String key is looked up in.
		return com.telvelix.model.Notes.class;
	}

	@Override
	public Order getDefaultOrder() {
		return null;
	}
	
	public com.telvelix.model.Notes cast(Object object) {
		return (com.telvelix.model.Notes) object;
	}

	public com.telvelix.model.Notes get(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.Notes) get(getReferenceClass(), key);
	}

	public com.telvelix.model.Notes get(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.Notes) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.Notes load(java.lang.String key) throws HibernateException {
		return (com.telvelix.model.Notes) load(getReferenceClass(), key);
	}

	public com.telvelix.model.Notes load(java.lang.String key, Session s) throws HibernateException {
		return (com.telvelix.model.Notes) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.Notes loadInitialize(java.lang.String key, Session s) throws HibernateException {
		com.telvelix.model.Notes obj = load(key, s);
		// If load returned an uninitialized proxy, Hibernate.initialize fetches its state while s
		// is still open, so the caller can read its fields after s closes.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	

	
	/**
	 * Return all objects related to the implementation of this DAO with no filter.
	 */
	public List<Notes> findAll() {
		return super.findAll();
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<Notes> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}
	
	/**
	 * Return all objects related to the implementation of this DAO in the default order.
	 */
	public List<Notes> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	public String save(com.telvelix.model.Notes notes) throws HibernateException {
		// The identifier returned by the inherited save is cast to String, matching the String
		// keys taken by get and load.
		return (String) super.save(notes);
	}
	
	public String save(com.telvelix.model.Notes notes, Session s) throws HibernateException {
		// Casting to Object makes overload resolution pick the inherited save(Object, Session);
		// without the cast this call would resolve to itself and recurse without end.
		return (String) save( (Object) notes, s);
	}

	public void saveOrUpdate(com.telvelix.model.Notes notes) throws HibernateException {
		saveOrUpdate( (Object) notes);
	}
	
	public void saveOrUpdate(com.telvelix.model.Notes notes, Session s) throws HibernateException {
		saveOrUpdate( (Object) notes, s);
	}

	public void update(com.telvelix.model.Notes notes) throws HibernateException {
		update( (Object) notes);
	}
	
	public void update(com.telvelix.model.Notes notes, Session s) throws HibernateException {
		update( (Object) notes, s);
	}

	public void delete(java.lang.String id) throws HibernateException {
		// Deleting by key first loads the entity, then deletes it through the Object form.
		delete( (Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException {
		delete( (Object) load(id, s), s);
	}

	public void delete(com.telvelix.model.Notes notes) throws HibernateException {
		delete( (Object) notes);
	}
	
	public void delete(com.telvelix.model.Notes notes, Session s) throws HibernateException {
		delete( (Object) notes, s);
	}

	public void refresh(com.telvelix.model.Notes notes, Session s) throws HibernateException {
		refresh( (Object) notes, s);
	}

}
