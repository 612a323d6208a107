package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.hibernate.criterion.Order;

import com.telvelix.model.Outlet;

/**
 * Typed access to Outlet rows keyed by a String id.
 */
public abstract class BaseOutletDAO extends _RootDAO {

	public static OutletDAO instance;

	/**
	 * Use this to more easily access the Data Access Object methods
	 */
	public static OutletDAO getInstance() {
		if (null == instance) instance = new OutletDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Outlet.class;
	}

	public Order getDefaultOrder() {
		return Order.asc("name"); //$NON-NLS-1$
	}

	public Outlet get(String key) throws HibernateException {
		return (Outlet) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(Outlet outlet) throws HibernateException {
		saveOrUpdate((Object) outlet);
	}

	public void saveOrUpdate(Outlet outlet, org.hibernate.Session session) throws HibernateException {
		saveOrUpdate((Object) outlet, session);
	}
}
