/*
 * Wraps the inherited _RootDAO persistence calls with VirtualPrinter-typed signatures. Lookups
 * hand VirtualPrinter.class from getReferenceClass() to the inherited get and load, then cast what
 * comes back. Writes and deletes pass the printer on as a plain Object. Each operation has a
 * variant that runs inside a Session the caller supplies, and getInstance hands out one lazily
 * built shared object.
 */
package com.telvelix.model.dao;

import com.telvelix.model.VirtualPrinter;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseVirtualPrinterDAO extends _RootDAO {
	/**
	 * Public and static, so any code may overwrite it; if it is set to null, the next getInstance
	 * call builds a new VirtualPrinterDAO.
	 */
	public static VirtualPrinterDAO instance;

	/**
	 * Return a singleton helper/DAO for this object.
	 * Note: Do not use this if you have overridden the
	 * getReferenceClass() method in a subclass.
	 * If overridden, simply instantiate the DAO class.
	 */
	public static VirtualPrinterDAO getInstance () {
		if (null == instance) instance = new VirtualPrinterDAO();
		return instance;
	}

	public Class getReferenceClass () {
		return VirtualPrinter.class;
	}

	public Order getDefaultOrder () {
		return Order.asc("name");
	}

	public VirtualPrinter cast (Object object) {
		// A Java cast lets null through as null; any object that is not a VirtualPrinter throws
		// ClassCastException.
		return (VirtualPrinter) object;
	}

	public VirtualPrinter get(String key) throws HibernateException {
		return (VirtualPrinter) get(getReferenceClass(), key);
	}

	public VirtualPrinter get(String key, Session s) throws HibernateException {
		return (VirtualPrinter) get(getReferenceClass(), key, s);
	}

	public VirtualPrinter load(String key) throws HibernateException {
		return (VirtualPrinter) load(getReferenceClass(), key);
	}

	public VirtualPrinter load(String key, Session s) throws HibernateException {
		return (VirtualPrinter) load(getReferenceClass(), key, s);
	}

	/**
	 * Return a persistent instance of the com.telvelix.model.VirtualPrinter class,
	 * initializing it if it is still an uninitialized proxy.
	 * 
	 * @param key a valid VirtualPrinter's key
	 * @return a persistent instance of com.telvelix.model.VirtualPrinter
	 * @throws HibernateException
	 */
	public VirtualPrinter loadInitialize (String key, Session s) throws HibernateException {
		VirtualPrinter obj = load(key, s);
		// Only a still-uninitialized proxy is initialized, so an object already loaded in s needs
		// no extra fetch.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}


	public List<VirtualPrinter> findAll() {
		return super.findAll();
	}


	public List<VirtualPrinter> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}


	public List<VirtualPrinter> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}



	public String save(VirtualPrinter virtualPrinter) throws HibernateException {
		// super is named so this call reaches the inherited save instead of this overload. The
		// identifier that comes back is cast to String to match the String keys of get and load.
		return (String) super.save(virtualPrinter);
	}

	public String save(VirtualPrinter virtualPrinter, Session s) throws HibernateException {
		return (String) save((Object) virtualPrinter, s);
	}
	public void saveOrUpdate(VirtualPrinter virtualPrinter) throws HibernateException {
		saveOrUpdate((Object) virtualPrinter);
	}

	public void saveOrUpdate(VirtualPrinter virtualPrinter, Session s) throws HibernateException {
		saveOrUpdate((Object) virtualPrinter, s);
	}

	public void update(VirtualPrinter virtualPrinter) throws HibernateException {
		update((Object) virtualPrinter);
	}

	public void update(VirtualPrinter virtualPrinter, Session s) throws HibernateException {
		update((Object) virtualPrinter, s);
	}

	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	public void delete(String key, Session s) throws HibernateException {
		// Loading and deleting through the same Session s keeps the removed object attached to the
		// session that deletes it.
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(VirtualPrinter virtualPrinter) throws HibernateException {
		delete((Object) virtualPrinter);
	}

	public void delete(VirtualPrinter virtualPrinter, Session s) throws HibernateException {
		delete((Object) virtualPrinter, s);
	}

	public void refresh(VirtualPrinter virtualPrinter, Session s) throws HibernateException {
		refresh((Object) virtualPrinter, s);
	}

}
