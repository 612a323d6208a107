package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.CustomerGroup;

/**
 * Typed access to CustomerGroup rows keyed by a String id.
 */
public abstract class BaseCustomerGroupDAO extends _RootDAO {

	public static CustomerGroupDAO instance;

	public static CustomerGroupDAO getInstance() {
		if (null == instance) instance = new CustomerGroupDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return CustomerGroup.class;
	}

	public CustomerGroup get(String key) throws HibernateException {
		return (CustomerGroup) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(CustomerGroup obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(CustomerGroup obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(CustomerGroup obj) throws HibernateException {
		delete((Object) obj);
	}
}
