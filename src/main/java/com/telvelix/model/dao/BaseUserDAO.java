package com.telvelix.model.dao;

import com.telvelix.model.User;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed facade over _RootDAO: each method forwards to the untyped inherited helper and casts the
 * result to User.
 */
public abstract class BaseUserDAO extends _RootDAO {
	/**
	 * Declared as the subclass type, so getInstance always hands out a UserDAO.
	 */
	public static UserDAO instance;

	/**
	 * Return a singleton helper/DAO for this object.
	 * Note: Do not use this if you have overridden the
	 * getReferenceClass() method in a subclass.
	 * If overridden, simply instantiate the DAO class.
	 */
	public static UserDAO getInstance () {
		// Created on the first call and then reused; the field is public, so assigning it changes
		// what later calls return.
		if (null == instance) instance = new UserDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return User.class;
	}

	public Order getDefaultOrder () {
		// Sorts ascending on the "firstName" property.
		return Order.asc("firstName");
	}

	/**
	 * Unchecked cast: an object of another class throws ClassCastException, and null comes back as
	 * null.
	 */
	public User cast (Object object) {
		return (User) object;
	}

	public User get(String key) throws HibernateException {
		return (User) get(getReferenceClass(), key);
	}

	public User get(String key, Session s) throws HibernateException {
		return (User) get(getReferenceClass(), key, s);
	}

	/**
	 * Unlike get, the result may be an uninitialized proxy; loadInitialize initializes one while
	 * the session is still open.
	 */
	public User load(String key) throws HibernateException {
		return (User) load(getReferenceClass(), key);
	}

	public User load(String key, Session s) throws HibernateException {
		return (User) load(getReferenceClass(), key, s);
	}

	/**
	 * Return a persistent instance of the com.telvelix.model.User class,
	 * initializing it if it is still an uninitialized proxy.
	 * 
	 * @param key a valid User's key
	 * @return a persistent instance of com.telvelix.model.User
	 * @throws HibernateException
	 */
	public User loadInitialize (String key, Session s) throws HibernateException {
		User obj = load(key, s);
		// Initialization needs s still open; afterwards the state can be read without the session.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	public List<User> findAll() {
		return super.findAll();
	}


	/**
	 * Any order may be passed, not only getDefaultOrder; it is handed on unchanged.
	 */
	public List<User> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}


	public List<User> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}



	public String save(User user) throws HibernateException {
		// The returned identifier is cast to String, so a key of any other type throws
		// ClassCastException here.
		return (String) super.save(user);
	}

	public String save(User user, Session s) throws HibernateException {
		// The (Object) cast selects the inherited overload; without it this call resolves to
		// itself and recurses.
		return (String) save((Object) user, s);
	}
	/**
	 * The (Object) casts here and below pick the inherited overload for the same reason as in
	 * save; dropping one makes that method call itself.
	 */
	public void saveOrUpdate(User user) throws HibernateException {
		saveOrUpdate((Object) user);
	}

	public void saveOrUpdate(User user, Session s) throws HibernateException {
		saveOrUpdate((Object) user, s);
	}

	public void update(User user) throws HibernateException {
		update((Object) user);
	}

	public void update(User user, Session s) throws HibernateException {
		update((Object) user, s);
	}

	/**
	 * The key is loaded into an object first, because the inherited delete takes an entity, not a
	 * key.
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

	public void delete(User user) throws HibernateException {
		delete((Object) user);
	}

	public void delete(User user, Session s) throws HibernateException {
		delete((Object) user, s);
	}

	/**
	 * The (Object) cast picks the inherited refresh; without it this method would call itself.
	 */
	public void refresh(User user, Session s) throws HibernateException {
		refresh((Object) user, s);
	}

}
