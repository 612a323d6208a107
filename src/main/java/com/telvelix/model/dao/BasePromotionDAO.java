/*
 * Typed DAO for Promotion with a lazily created shared instance, get by String key and a
 * sessionless saveOrUpdate, both forwarding to inherited generic methods.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.Promotion;

/**
 * Base DAO for Hibernate entity com.telvelix.model.Promotion
 */
public abstract class BasePromotionDAO extends _RootDAO {
	public static PromotionDAO instance;

	public static PromotionDAO getInstance() {
		if (null == instance)
			instance = new PromotionDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Promotion.class;
	}

	public Promotion get(String key) throws HibernateException {
		return (Promotion) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(Promotion promotion) throws HibernateException {
		// Casting to Object binds the call to the inherited saveOrUpdate(Object) and avoids
		// recursion.
		saveOrUpdate((Object) promotion);
	}
}
