/*
 * Provides a shared SiiopaCustomerDAO with a String-keyed lookup and a saveOrUpdate that runs in a
 * Session the caller supplies.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.SiiopaCustomer;

/**
 * Abstract base whose getInstance builds the SiiopaCustomerDAO subclass. Its one write method
 * takes an explicit Session.
 */
public abstract class BaseSiiopaCustomerDAO extends _RootDAO {
	public static SiiopaCustomerDAO instance;

	public static SiiopaCustomerDAO getInstance() {
		if (null == instance)
			instance = new SiiopaCustomerDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return SiiopaCustomer.class;
	}

	public SiiopaCustomer get(java.lang.String id) throws HibernateException {
		return (SiiopaCustomer) get(getReferenceClass(), id);
	}

	public void saveOrUpdate(SiiopaCustomer siiopaCustomer, Session s) throws HibernateException {
		saveOrUpdate((Object) siiopaCustomer, s);
	}
}
