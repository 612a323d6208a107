/*
 * Typed data access for Terminal records, built on the generic operations inherited from _RootDAO.
 * Each method supplies the entity class through getReferenceClass and casts the untyped result
 * back to Terminal, so callers need no casts. One TerminalDAO is shared through the static
 * instance field, which is created on the first getInstance call. Most operations come in two
 * forms: one without a Session, and one that runs inside a Session the caller passes in, so
 * several calls can share one unit of work.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Terminal;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseTerminalDAO extends _RootDAO {
	/**
	 * The shared TerminalDAO stays null until getInstance first runs, and because the field is
	 * public it can also be assigned directly.
	 */
	public static TerminalDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static TerminalDAO getInstance() {
		// The first call builds the DAO and every later call returns that same object.
		if (null == instance)
			instance = new TerminalDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return com.telvelix.model.Terminal.class;
	}

	public Order getDefaultOrder () {
		// Sorts by the Terminal property name in ascending order.
		return Order.asc("name");
	}

	/* Used to cast an object to the pojo */
	public com.telvelix.model.Terminal cast(Object object) {
		return (com.telvelix.model.Terminal) object;
	}

	public com.telvelix.model.Terminal get(com.telvelix.model.Terminal key) throws HibernateException {
		// The key parameter is a Terminal, so the identifier handed to the inherited lookup is a
		// Terminal object rather than a plain value.
		return (com.telvelix.model.Terminal) get(getReferenceClass(), key);
	}

	public com.telvelix.model.Terminal get(com.telvelix.model.Terminal key, Session s) throws HibernateException {
		return (com.telvelix.model.Terminal) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.Terminal load(com.telvelix.model.Terminal key) throws HibernateException {
		return (com.telvelix.model.Terminal) load(getReferenceClass(), key);
	}

	public com.telvelix.model.Terminal load(com.telvelix.model.Terminal key, Session s) throws HibernateException {
		return (com.telvelix.model.Terminal) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.Terminal loadInitialize(com.telvelix.model.Terminal key, Session s) throws HibernateException {
		// Hibernate may return an uninitialised proxy here, and initializing it while s is still
		// open loads its state so it can be read later.
		com.telvelix.model.Terminal obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<Terminal> findAll() {
		// Delegates to the inherited query and types the returned list as Terminal.
		return super.findAll();
	}

	public List<Terminal> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<Terminal> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public com.telvelix.model.Terminal save(com.telvelix.model.Terminal terminal) throws HibernateException {
		// The identifier that comes back is cast to Terminal, the same type that get and load
		// accept as a key.
		return (com.telvelix.model.Terminal) super.save(terminal);
	}

	public com.telvelix.model.Terminal save(com.telvelix.model.Terminal terminal, Session s) throws HibernateException {
		// The cast to Object selects the inherited save(Object, Session); without it, this call
		// would resolve to this same method and recurse until the stack overflows.
		return (com.telvelix.model.Terminal) save((Object) terminal, s);
	}

	public void saveOrUpdate(com.telvelix.model.Terminal terminal) throws HibernateException {
		saveOrUpdate((Object) terminal);
	}

	public void saveOrUpdate(com.telvelix.model.Terminal terminal, Session s) throws HibernateException {
		// The Object cast has the same purpose as in save, sending the call to the untyped
		// inherited method instead of back to this overload.
		saveOrUpdate((Object) terminal, s);
	}

	public void update(com.telvelix.model.Terminal terminal) throws HibernateException {
		update((Object) terminal);
	}

	public void update(com.telvelix.model.Terminal terminal, Session s) throws HibernateException {
		update((Object) terminal, s);
	}

	public void delete(com.telvelix.model.Terminal terminal) throws HibernateException {
		delete((Object) terminal);
	}

	public void delete(com.telvelix.model.Terminal terminal, Session s) throws HibernateException {
		delete((Object) terminal, s);
	}

	public void refresh(com.telvelix.model.Terminal terminal, Session s) throws HibernateException {
		refresh((Object) terminal, s);
	}

}
