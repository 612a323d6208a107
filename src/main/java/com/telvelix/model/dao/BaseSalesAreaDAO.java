/*
 * Keeps one shared SalesAreaDAO with a String-keyed SalesArea lookup and a typed saveOrUpdate.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.SalesArea;

/**
 * Typed access to SalesArea rows keyed by a String id.
 */
public abstract class BaseSalesAreaDAO extends _RootDAO {

	public static SalesAreaDAO instance;

	public static SalesAreaDAO getInstance() {
		if (null == instance) instance = new SalesAreaDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return SalesArea.class;
	}

	public SalesArea get(String key) throws HibernateException {
		return (SalesArea) get(getReferenceClass(), key);
	}

	/**
	 * The (Object) cast sends the call to the inherited saveOrUpdate rather than back into this
	 * method.
	 */
	public void saveOrUpdate(com.telvelix.model.SalesArea obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}
}
