/*
 * Typed DAO for PrinterGroup: a lazily created shared PrinterGroupDAO, get by String key, and
 * sessionless saveOrUpdate, update and delete that pass the entity as Object to the inherited
 * generic methods.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.PrinterGroup;

/**
 * Typed access to PrinterGroup rows keyed by a String id.
 */
public abstract class BasePrinterGroupDAO extends _RootDAO {

	public static PrinterGroupDAO instance;

	public static PrinterGroupDAO getInstance() {
		if (null == instance) instance = new PrinterGroupDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return PrinterGroup.class;
	}

	/**
	 * Passes PrinterGroup.class and the key to the inherited get and casts the result.
	 */
	public PrinterGroup get(String key) throws HibernateException {
		return (PrinterGroup) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(PrinterGroup obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(PrinterGroup obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(PrinterGroup obj) throws HibernateException {
		delete((Object) obj);
	}
}
