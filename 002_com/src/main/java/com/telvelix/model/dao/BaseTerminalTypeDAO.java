/*
 * Typed data access for TerminalType records, built on the generic operations inherited from
 * _RootDAO. getReferenceClass names the entity for the inherited get and load calls, and each
 * result is cast back to TerminalType. A single TerminalTypeDAO is shared through the static
 * instance field, which getInstance creates on first use. Each operation has a form that uses no
 * session argument and a form that runs in a caller-supplied Session, so related reads and writes
 * can share one session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TerminalType;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseTerminalTypeDAO extends _RootDAO {
	/**
	 * Holds the shared TerminalTypeDAO and stays null until the first getInstance call; it is
	 * public, so other code can also assign it.
	 */
	public static TerminalTypeDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static TerminalTypeDAO getInstance() {
		// Lazy creation: the DAO is built only when it is first asked for.
		if (null == instance)
			instance = new TerminalTypeDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return com.telvelix.model.TerminalType.class;
	}

	public Order getDefaultOrder () {
		// Lists are sorted by the TerminalType property name, ascending, when this order is the
		// one applied.
		return Order.asc("name");
	}

	/* Used to cast an object to the pojo */
	public com.telvelix.model.TerminalType cast(Object object) {
		return (com.telvelix.model.TerminalType) object;
	}

	public com.telvelix.model.TerminalType get(com.telvelix.model.TerminalType key) throws HibernateException {
		// The key is a TerminalType object, which serves as the identifier passed along with the
		// entity class.
		return (com.telvelix.model.TerminalType) get(getReferenceClass(), key);
	}

	public com.telvelix.model.TerminalType get(com.telvelix.model.TerminalType key, Session s) throws HibernateException {
		return (com.telvelix.model.TerminalType) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.TerminalType load(com.telvelix.model.TerminalType key) throws HibernateException {
		return (com.telvelix.model.TerminalType) load(getReferenceClass(), key);
	}

	public com.telvelix.model.TerminalType load(com.telvelix.model.TerminalType key, Session s) throws HibernateException {
		return (com.telvelix.model.TerminalType) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.TerminalType loadInitialize(com.telvelix.model.TerminalType key, Session s) throws HibernateException {
		// Hibernate.initialize forces a lazy proxy to load its state while s is open, and the
		// check skips this step when the object is already loaded.
		com.telvelix.model.TerminalType obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<TerminalType> findAll() {
		// Returns the inherited query result typed as a list of TerminalType.
		return super.findAll();
	}

	public List<TerminalType> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<TerminalType> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public com.telvelix.model.TerminalType save(com.telvelix.model.TerminalType terminalType) throws HibernateException {
		// The identifier returned by the inherited save is cast to TerminalType, matching the key
		// type of get and load.
		return (com.telvelix.model.TerminalType) super.save(terminalType);
	}

	public com.telvelix.model.TerminalType save(com.telvelix.model.TerminalType terminalType, Session s) throws HibernateException {
		// Casting to Object makes overload resolution pick the inherited save(Object, Session)
		// rather than this method, which would otherwise call itself endlessly.
		return (com.telvelix.model.TerminalType) save((Object) terminalType, s);
	}

	public void saveOrUpdate(com.telvelix.model.TerminalType terminalType) throws HibernateException {
		saveOrUpdate((Object) terminalType);
	}

	public void saveOrUpdate(com.telvelix.model.TerminalType terminalType, Session s) throws HibernateException {
		saveOrUpdate((Object) terminalType, s);
	}

	public void update(com.telvelix.model.TerminalType terminalType) throws HibernateException {
		update((Object) terminalType);
	}

	public void update(com.telvelix.model.TerminalType terminalType, Session s) throws HibernateException {
		update((Object) terminalType, s);
	}

	public void delete(com.telvelix.model.TerminalType terminalType) throws HibernateException {
		delete((Object) terminalType);
	}

	public void delete(com.telvelix.model.TerminalType terminalType, Session s) throws HibernateException {
		// The Object cast routes the call to the untyped delete of the base class, so this
		// overload does not call itself.
		delete((Object) terminalType, s);
	}

	public void refresh(com.telvelix.model.TerminalType terminalType, Session s) throws HibernateException {
		refresh((Object) terminalType, s);
	}

}
