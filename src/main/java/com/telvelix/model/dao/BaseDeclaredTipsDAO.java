/*
 * Holds one shared DeclaredTips DAO and gives a typed lookup by String key and typed writes over
 * _RootDAO, each forwarding to the generic Object form.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.DeclaredTips;

/**
 * Typed access to DeclaredTips rows keyed by a String id.
 */
public abstract class BaseDeclaredTipsDAO extends _RootDAO {

	public static DeclaredTipsDAO instance;

	public static DeclaredTipsDAO getInstance() {
		if (null == instance) instance = new DeclaredTipsDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return DeclaredTips.class;
	}

	public DeclaredTips get(String key) throws HibernateException {
		// The key goes to the generic get together with getReferenceClass(); the result is cast to
		// DeclaredTips.
		return (DeclaredTips) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(DeclaredTips obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(DeclaredTips obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(DeclaredTips obj) throws HibernateException {
		delete((Object) obj);
	}
}
