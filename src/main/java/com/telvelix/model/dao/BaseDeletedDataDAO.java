/*
 * Typed Hibernate data access for DeletedData records with String keys, built on _RootDAO. The
 * class fixes the reference class, supplies no default order, and narrows the Object-based
 * inherited calls to DeletedData arguments and results. One shared instance is handed out through
 * getInstance.
 */
package com.telvelix.model.dao;

import com.telvelix.model.DeletedData;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Abstract base holding the DeletedData-specific wrappers; getInstance creates the DeletedDataDAO
 * subclass.
 */
public abstract class BaseDeletedDataDAO extends _RootDAO {

	public static DeletedDataDAO instance;

	/**
	 * Return a singleton helper/DAO
	 * 
	 * @return DeletedDataDAO
	 */
	public static DeletedDataDAO getInstance() {
		// Lazy creation: the DAO is built only while instance is still null, so the first caller
		// triggers it.
		if (null == instance)
			instance = new DeletedDataDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return com.telvelix.model.DeletedData.class;
	}

	@Override
	public Order getDefaultOrder() {
		// No default ordering is declared for DeletedData.
		return null;
	}


	public DeletedData cast(Object object) {
		return (DeletedData) object;
	}

	public DeletedData get(java.lang.String key) throws org.hibernate.HibernateException {
		// Delegates to the root DAO's generic get for DeletedData.class, then casts the returned
		// Object.
		return (DeletedData) get(getReferenceClass(), key);
	}

	public DeletedData get(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (DeletedData) get(getReferenceClass(), key, s);
	}

	public DeletedData load(java.lang.String key) throws org.hibernate.HibernateException {
		return (DeletedData) load(getReferenceClass(), key);
	}

	public DeletedData load(java.lang.String key, Session s) throws org.hibernate.HibernateException {
		return (DeletedData) load(getReferenceClass(), key, s);
	}

	public DeletedData loadInitialize(java.lang.String key, Session s) throws org.hibernate.HibernateException {

		DeletedData obj = load(key, s);
		// load may yield an uninitialized proxy; initializing it here, inside session s, fetches
		// the state at once, and the check skips that work when the object is already loaded.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<DeletedData> findAll() {
		return super.findAll();
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<DeletedData> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.List<DeletedData> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(DeletedData deletedData) throws org.hibernate.HibernateException {
		// The root save returns an Object identifier, which is cast to String to match the String
		// keys.
		return (String) super.save(deletedData);
	}

	public String save(DeletedData deletedData, Session s) throws org.hibernate.HibernateException {
		return (String) save((Object) deletedData, s);
	}

	public void saveOrUpdate(DeletedData deletedData) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) deletedData);
	}

	public void saveOrUpdate(DeletedData deletedData, Session s) throws org.hibernate.HibernateException {
		saveOrUpdate((Object) deletedData, s);
	}

	public void update(DeletedData deletedData) throws org.hibernate.HibernateException {
		update((Object) deletedData);
	}

	public void update(DeletedData deletedData, Session s) throws org.hibernate.HibernateException {
		update((Object) deletedData, s);
	}

	public void delete(java.lang.String id) throws org.hibernate.HibernateException {
		// Without a session argument, both the lookup through load and the delete go through the
		// root DAO's own session handling.
		delete((Object) load(id));
	}

	public void delete(java.lang.String id, Session s) throws org.hibernate.HibernateException {
		delete((Object) load(id, s), s);
	}

	public void delete(DeletedData deletedData) throws org.hibernate.HibernateException {
		delete((Object) deletedData);
	}

	public void delete(DeletedData deletedData, Session s) throws org.hibernate.HibernateException {
		delete((Object) deletedData, s);
	}

	public void refresh(DeletedData deletedData, Session s) throws org.hibernate.HibernateException {
		refresh((Object) deletedData, s);
	}

}
