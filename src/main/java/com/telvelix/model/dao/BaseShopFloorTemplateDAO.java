/*
 * Holds one ShopFloorTemplateDAO and gives it ShopFloorTemplate-typed lookup, save, update and
 * delete that forward to the generic inherited methods.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.ShopFloorTemplate;

/**
 * Typed access to ShopFloorTemplate rows keyed by a String id.
 */
public abstract class BaseShopFloorTemplateDAO extends _RootDAO {

	public static ShopFloorTemplateDAO instance;

	/**
	 * Creates the instance on the first call and reuses it afterwards.
	 */
	public static ShopFloorTemplateDAO getInstance() {
		if (null == instance) instance = new ShopFloorTemplateDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return ShopFloorTemplate.class;
	}

	public ShopFloorTemplate get(String key) throws HibernateException {
		return (ShopFloorTemplate) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(ShopFloorTemplate obj) throws HibernateException {
		// The (Object) cast selects the inherited untyped method. Without it the call would
		// recurse into this overload, and the same applies to update and delete.
		saveOrUpdate((Object) obj);
	}

	public void update(ShopFloorTemplate obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(ShopFloorTemplate obj) throws HibernateException {
		delete((Object) obj);
	}
}
