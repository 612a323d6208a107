/*
 * Gives typed access to persisted UserType records on top of the inherited _RootDAO operations.
 * Each typed method forwards to an untyped inherited call and casts the result back to UserType or
 * String. Lookups pass getReferenceClass() so the inherited call knows which mapped class to read.
 * Most operations come in two forms: one without a Session, and one taking the caller's Session so
 * several calls can share one unit of work.
 */
package com.telvelix.model.dao;

import com.telvelix.model.UserType;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseUserTypeDAO extends _RootDAO {
	public static UserTypeDAO instance;

	/**
	 * Return a singleton helper/DAO for this object.
	 * Note: Do not use this if you have overridden the
	 * getReferenceClass() method in a subclass.
	 * If overridden, simply instantiate the DAO class.
	 */
	public static UserTypeDAO getInstance () {
		// The DAO is created on the first call only; later calls return the same object until the
		// public instance field is reassigned.
		if (null == instance) instance = new UserTypeDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return UserType.class;
	}

	public Order getDefaultOrder () {
		// Ascending on the name property, so names Admin, Cashier and Manager would sort in that
		// order.
		return Order.asc("name");
	}

	public UserType cast (Object object) {
		return (UserType) object;
	}

	public UserType get(String key) throws HibernateException {
		return (UserType) get(getReferenceClass(), key);
	}

	public UserType get(String key, Session s) throws HibernateException {
		return (UserType) get(getReferenceClass(), key, s);
	}

	public UserType load(String key) throws HibernateException {
		return (UserType) load(getReferenceClass(), key);
	}

	public UserType load(String key, Session s) throws HibernateException {
		return (UserType) load(getReferenceClass(), key, s);
	}

	/**
	 * Return a persistent instance of the com.telvelix.model.UserType class,
	 * initializing it if it is still an uninitialized proxy.
	 * 
	 * @param key a valid UserType's key
	 * @return a persistent instance of com.telvelix.model.UserType
	 * @throws HibernateException
	 */
	public UserType loadInitialize (String key, Session s) throws HibernateException {
		UserType obj = load(key, s);
		// Hibernate.initialize fetches the proxy's state through session s, so the caller gets a
		// fully loaded UserType whose own fields can be read after s closes.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	public List<UserType> findAll() {
		return super.findAll();
	}


	public List<UserType> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}


	public List<UserType> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}



	public String save(UserType userType) throws HibernateException {
		return (String) super.save(userType);
	}

	public String save(UserType userType, Session s) throws HibernateException {
		// The (Object) cast picks the inherited untyped save; without it, overload resolution
		// would choose this same method and recurse until the stack overflows.
		return (String) save((Object) userType, s);
	}
	public void saveOrUpdate(UserType userType) throws HibernateException {
		saveOrUpdate((Object) userType);
	}

	public void saveOrUpdate(UserType userType, Session s) throws HibernateException {
		saveOrUpdate((Object) userType, s);
	}

	public void update(UserType userType) throws HibernateException {
		update((Object) userType);
	}

	public void update(UserType userType, Session s) throws HibernateException {
		update((Object) userType, s);
	}

	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	public void delete(String key, Session s) throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(UserType userType) throws HibernateException {
		delete((Object) userType);
	}

	public void delete(UserType userType, Session s) throws HibernateException {
		delete((Object) userType, s);
	}

	public void refresh(UserType userType, Session s) throws HibernateException {
		refresh((Object) userType, s);
	}

}
