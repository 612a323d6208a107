/*
 * Typed DAO for PriceRule: one lazily created shared PriceRuleDAO, get by String key, and
 * sessionless saveOrUpdate, update and delete that forward the entity, cast to Object, to the
 * inherited generic methods.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.PriceRule;

/**
 * Typed access to PriceRule rows keyed by a String id.
 */
public abstract class BasePriceRuleDAO extends _RootDAO {

	public static PriceRuleDAO instance;

	public static PriceRuleDAO getInstance() {
		if (null == instance) instance = new PriceRuleDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return PriceRule.class;
	}

	public PriceRule get(String key) throws HibernateException {
		return (PriceRule) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(PriceRule obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(PriceRule obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(PriceRule obj) throws HibernateException {
		// The Object cast chooses the inherited delete(Object) over this overload.
		delete((Object) obj);
	}
}
