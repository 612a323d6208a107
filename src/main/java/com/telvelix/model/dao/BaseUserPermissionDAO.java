package com.telvelix.model.dao;

import com.telvelix.model.UserPermission;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed facade over _RootDAO: each method forwards to the untyped inherited helper and casts the
 * result to UserPermission.
 */
public abstract class BaseUserPermissionDAO extends _RootDAO {
	/**
	 * Declared as the subclass type, so getInstance always hands out a UserPermissionDAO.
	 */
	public static UserPermissionDAO instance;

	/**
	 * Return a singleton helper/DAO for this object.
	 * Note: Do not use this if you have overridden the
	 * getReferenceClass() method in a subclass.
	 * If overridden, simply instantiate the DAO class.
	 */
	public static UserPermissionDAO getInstance () {
		// Created on the first call and then reused; the field is public, so assigning it changes
		// what later calls return.
		if (null == instance) instance = new UserPermissionDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return UserPermission.class;
	}

	public Order getDefaultOrder () {
		// Sorts ascending on the "name" property, the id of UserPermission.
		return Order.asc("name");
	}

	/**
	 * Unchecked cast: an object of another class throws ClassCastException, and null comes back as
	 * null.
	 */
	public UserPermission cast (Object object) {
		return (UserPermission) object;
	}

	public UserPermission get(String key) throws HibernateException {
		return (UserPermission) get(getReferenceClass(), key);
	}

	public UserPermission get(String key, Session s) throws HibernateException {
		return (UserPermission) get(getReferenceClass(), key, s);
	}

	/**
	 * Unlike get, the result may be an uninitialized proxy; loadInitialize initializes one while
	 * its session is open.
	 */
	public UserPermission load(String key) throws HibernateException {
		return (UserPermission) load(getReferenceClass(), key);
	}

	public UserPermission load(String key, Session s) throws HibernateException {
		return (UserPermission) load(getReferenceClass(), key, s);
	}

	/**
	 * Return a persistent instance of the com.telvelix.model.UserPermission class,
	 * initializing it if it is still an uninitialized proxy.
	 * 
	 * @param key a valid UserPermission's key
	 * @return a persistent instance of com.telvelix.model.UserPermission
	 * @throws HibernateException
	 */
	public UserPermission loadInitialize (String key, Session s) throws HibernateException {
		UserPermission obj = load(key, s);
		// Initialization needs s still open; afterwards the state can be read without the session.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	public List<UserPermission> findAll() {
		return super.findAll();
	}


	/**
	 * Any order may be passed here, not only getDefaultOrder; it is handed on unchanged.
	 */
	public List<UserPermission> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}


	public List<UserPermission> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}



	public String save(UserPermission userPermission) throws HibernateException {
		// The returned identifier is cast to String, so a key of any other type throws
		// ClassCastException here.
		return (String) super.save(userPermission);
	}

	public String save(UserPermission userPermission, Session s) throws HibernateException {
		// The (Object) cast selects the inherited overload; without it this call resolves to
		// itself and recurses.
		return (String) save((Object) userPermission, s);
	}
	/**
	 * The (Object) casts here and below pick the inherited overload for the same reason as in
	 * save; dropping one makes that method call itself.
	 */
	public void saveOrUpdate(UserPermission userPermission) throws HibernateException {
		saveOrUpdate((Object) userPermission);
	}

	public void saveOrUpdate(UserPermission userPermission, Session s) throws HibernateException {
		saveOrUpdate((Object) userPermission, s);
	}

	public void update(UserPermission userPermission) throws HibernateException {
		update((Object) userPermission);
	}

	public void update(UserPermission userPermission, Session s) throws HibernateException {
		update((Object) userPermission, s);
	}

	/**
	 * The key is loaded into an object first, because the inherited delete takes an entity rather
	 * than a key.
	 */
	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	/**
	 * Load and delete both run in s, so the object removed is the one attached to that session.
	 */
	public void delete(String key, Session s) throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(UserPermission userPermission) throws HibernateException {
		delete((Object) userPermission);
	}

	public void delete(UserPermission userPermission, Session s) throws HibernateException {
		delete((Object) userPermission, s);
	}

	/**
	 * The (Object) cast picks the inherited refresh; without it this method would call itself.
	 */
	public void refresh(UserPermission userPermission, Session s) throws HibernateException {
		refresh((Object) userPermission, s);
	}

}
