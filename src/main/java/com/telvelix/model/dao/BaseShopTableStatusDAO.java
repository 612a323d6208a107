/*
 * Provides a shared ShopTableStatusDAO with an Integer-keyed lookup and typed write methods.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.ShopTableStatus;

/**
 * Typed access to ShopTableStatus rows, keyed by their table's id.
 */
public abstract class BaseShopTableStatusDAO extends _RootDAO {

	public static ShopTableStatusDAO instance;

	public static ShopTableStatusDAO getInstance() {
		if (null == instance) instance = new ShopTableStatusDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return ShopTableStatus.class;
	}

	/**
	 * The key is an Integer, unlike the String keys of the other DAOs here. It has to match the
	 * type of the mapped identifier, or the lookup cannot find the row.
	 */
	public ShopTableStatus get(Integer key) throws HibernateException {
		return (ShopTableStatus) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(ShopTableStatus obj) throws HibernateException {
		// The (Object) cast routes to the inherited saveOrUpdate instead of recursing into this
		// one.
		saveOrUpdate((Object) obj);
	}

	public void update(ShopTableStatus obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(ShopTableStatus obj) throws HibernateException {
		delete((Object) obj);
	}
}
