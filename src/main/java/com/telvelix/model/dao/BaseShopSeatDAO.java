/*
 * Shares one ShopSeatDAO that only reads ShopSeat rows by String id.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.ShopSeat;

/**
 * Typed access to ShopSeat over _RootDAO.
 */
public abstract class BaseShopSeatDAO extends _RootDAO {
	public static ShopSeatDAO instance;

	public static ShopSeatDAO getInstance() {
		if (null == instance)
			instance = new ShopSeatDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return ShopSeat.class;
	}

	/**
	 * Casts the inherited lookup's result to ShopSeat, using the class from getReferenceClass().
	 */
	public ShopSeat get(String id) throws HibernateException {
		return (ShopSeat) get(getReferenceClass(), id);
	}
}
