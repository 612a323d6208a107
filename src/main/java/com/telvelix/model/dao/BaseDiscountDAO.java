package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.Discount;

/**
 * Typed access to Discount rows keyed by a String id.
 */
public abstract class BaseDiscountDAO extends _RootDAO {

	public static DiscountDAO instance;

	public static DiscountDAO getInstance() {
		if (null == instance) instance = new DiscountDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Discount.class;
	}

	public Discount get(String key) throws HibernateException {
		return (Discount) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(Discount obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(Discount obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(Discount obj) throws HibernateException {
		delete((Object) obj);
	}
}
