/*
 * Typed data access for VoidItem records, built on the generic operations inherited from _RootDAO.
 * The entity class comes from getReferenceClass, and each untyped result is cast back to VoidItem.
 * One VoidItemDAO is shared through the static instance field, created by the first getInstance
 * call. Operations come in pairs, with and without an explicit Session, so a caller can run
 * several steps in one session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.VoidItem;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseVoidItemDAO extends _RootDAO {
	/**
	 * The shared VoidItemDAO stays null until getInstance first runs; the field is public and can
	 * also be set directly.
	 */
	public static VoidItemDAO instance;

	/**
	 * Return a singleton helper/DAO
	 */
	public static VoidItemDAO getInstance() {
		// Builds the DAO on the first request and returns the same object after that.
		if (null == instance)
			instance = new VoidItemDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return com.telvelix.model.VoidItem.class;
	}

	public Order getDefaultOrder () {
		// Unlike the name-sorted DAOs, this one supplies no default sort order.
		return null;
	}

	/* Used to cast an object to the pojo */
	public com.telvelix.model.VoidItem cast(Object object) {
		return (com.telvelix.model.VoidItem) object;
	}

	public com.telvelix.model.VoidItem get(com.telvelix.model.VoidItem key) throws HibernateException {
		// The key is a VoidItem object, which is used as the identifier for the inherited lookup.
		return (com.telvelix.model.VoidItem) get(getReferenceClass(), key);
	}

	public com.telvelix.model.VoidItem get(com.telvelix.model.VoidItem key, Session s) throws HibernateException {
		return (com.telvelix.model.VoidItem) get(getReferenceClass(), key, s);
	}

	public com.telvelix.model.VoidItem load(com.telvelix.model.VoidItem key) throws HibernateException {
		return (com.telvelix.model.VoidItem) load(getReferenceClass(), key);
	}

	public com.telvelix.model.VoidItem load(com.telvelix.model.VoidItem key, Session s) throws HibernateException {
		return (com.telvelix.model.VoidItem) load(getReferenceClass(), key, s);
	}

	public com.telvelix.model.VoidItem loadInitialize(com.telvelix.model.VoidItem key, Session s) throws HibernateException {
		// A loaded VoidItem may be an unfetched proxy, and initializing it while s is open fills
		// in its state.
		com.telvelix.model.VoidItem obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<VoidItem> findAll() {
		// Types the inherited findAll result as a list of VoidItem.
		return super.findAll();
	}

	public List<VoidItem> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<VoidItem> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public com.telvelix.model.VoidItem save(com.telvelix.model.VoidItem voidItem) throws HibernateException {
		// The returned identifier is cast to VoidItem, the same type used as the key in get and
		// load.
		return (com.telvelix.model.VoidItem) super.save(voidItem);
	}

	public com.telvelix.model.VoidItem save(com.telvelix.model.VoidItem voidItem, Session s) throws HibernateException {
		// The Object cast selects the base save(Object, Session); without it the call would bind
		// to this method and recurse.
		return (com.telvelix.model.VoidItem) save((Object) voidItem, s);
	}

	public void saveOrUpdate(com.telvelix.model.VoidItem voidItem) throws HibernateException {
		saveOrUpdate((Object) voidItem);
	}

	public void saveOrUpdate(com.telvelix.model.VoidItem voidItem, Session s) throws HibernateException {
		saveOrUpdate((Object) voidItem, s);
	}

	public void update(com.telvelix.model.VoidItem voidItem) throws HibernateException {
		update((Object) voidItem);
	}

	public void update(com.telvelix.model.VoidItem voidItem, Session s) throws HibernateException {
		update((Object) voidItem, s);
	}

	public void delete(com.telvelix.model.VoidItem voidItem) throws HibernateException {
		delete((Object) voidItem);
	}

	public void delete(com.telvelix.model.VoidItem voidItem, Session s) throws HibernateException {
		delete((Object) voidItem, s);
	}

	public void refresh(com.telvelix.model.VoidItem voidItem, Session s) throws HibernateException {
		refresh((Object) voidItem, s);
	}

}
