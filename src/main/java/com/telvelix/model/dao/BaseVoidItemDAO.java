/*
 * Data access for VoidItem records, layered over the inherited _RootDAO helpers. Reads call the
 * inherited get or load with the class from getReferenceClass() and cast the result to VoidItem.
 * Saves, updates, deletes and refreshes widen the item to Object so the inherited untyped versions
 * run. Every operation except refresh and loadInitialize also has a form with no Session argument.
 */
package com.telvelix.model.dao;

import com.telvelix.model.VoidItem;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseVoidItemDAO extends _RootDAO {
	public static VoidItemDAO instance;

	/**
	 * Return a singleton helper/DAO for this object.
	 * Note: Do not use this if you have overridden the
	 * getReferenceClass() method in a subclass.
	 * If overridden, simply instantiate the DAO class.
	 */
	public static VoidItemDAO getInstance () {
		// Lazy creation: the first call builds the VoidItemDAO and stores it in the static field,
		// which all later calls return.
		if (null == instance) instance = new VoidItemDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return VoidItem.class;
	}

	public Order getDefaultOrder () {
		// No default ordering is defined for VoidItem, unlike the name-ordered UserType and
		// VirtualPrinter DAOs.
		return null;
	}

	public VoidItem cast (Object object) {
		// Null comes back as null; an object of another class throws ClassCastException.
		return (VoidItem) object;
	}

	public VoidItem get(String key) throws HibernateException {
		return (VoidItem) get(getReferenceClass(), key);
	}

	public VoidItem get(String key, Session s) throws HibernateException {
		return (VoidItem) get(getReferenceClass(), key, s);
	}

	public VoidItem load(String key) throws HibernateException {
		return (VoidItem) load(getReferenceClass(), key);
	}

	public VoidItem load(String key, Session s) throws HibernateException {
		return (VoidItem) load(getReferenceClass(), key, s);
	}

	/**
	 * Return a persistent instance of the com.telvelix.model.VoidItem class,
	 * initializing it if it is still an uninitialized proxy.
	 * 
	 * @param key a valid VoidItem's key
	 * @return a persistent instance of com.telvelix.model.VoidItem
	 * @throws HibernateException
	 */
	public VoidItem loadInitialize (String key, Session s) throws HibernateException {
		VoidItem obj = load(key, s);
		// isInitialized is false only for a proxy whose state has not yet been fetched.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	public List<VoidItem> findAll() {
		return super.findAll();
	}


	public List<VoidItem> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}


	public List<VoidItem> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}



	public String save(VoidItem voidItem) throws HibernateException {
		return (String) super.save(voidItem);
	}

	public String save(VoidItem voidItem, Session s) throws HibernateException {
		return (String) save((Object) voidItem, s);
	}
	public void saveOrUpdate(VoidItem voidItem) throws HibernateException {
		// Widening to Object routes this call to the inherited saveOrUpdate; passing voidItem as
		// is would call this method again without end.
		saveOrUpdate((Object) voidItem);
	}

	public void saveOrUpdate(VoidItem voidItem, Session s) throws HibernateException {
		saveOrUpdate((Object) voidItem, s);
	}

	public void update(VoidItem voidItem) throws HibernateException {
		update((Object) voidItem);
	}

	public void update(VoidItem voidItem, Session s) throws HibernateException {
		update((Object) voidItem, s);
	}

	public void delete(String key) throws HibernateException {
		// Deleting by key takes two steps: the typed load finds the VoidItem through
		// getReferenceClass(), then the inherited delete removes it.
		Object obj = load(key);
		delete(obj);
	}

	public void delete(String key, Session s) throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(VoidItem voidItem) throws HibernateException {
		delete((Object) voidItem);
	}

	public void delete(VoidItem voidItem, Session s) throws HibernateException {
		delete((Object) voidItem, s);
	}

	public void refresh(VoidItem voidItem, Session s) throws HibernateException {
		refresh((Object) voidItem, s);
	}

}
