/*
 * Typed DAO for PizzaPrice: one lazily created PizzaPriceDAO, lookup by String key, and
 * sessionless saveOrUpdate, update and delete that hand the entity as Object to the inherited
 * methods.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.PizzaPrice;

/**
 * Typed access to PizzaPrice rows keyed by a String id.
 */
public abstract class BasePizzaPriceDAO extends _RootDAO {

	public static PizzaPriceDAO instance;

	public static PizzaPriceDAO getInstance() {
		if (null == instance) instance = new PizzaPriceDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return PizzaPrice.class;
	}

	/**
	 * Passes PizzaPrice.class with the key to the inherited get and casts its result.
	 */
	public PizzaPrice get(String key) throws HibernateException {
		return (PizzaPrice) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(PizzaPrice obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(PizzaPrice obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(PizzaPrice obj) throws HibernateException {
		delete((Object) obj);
	}
}
