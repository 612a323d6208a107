package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.AttributeGroup;

/**
 * Typed access to AttributeGroup rows keyed by a String id.
 */
public abstract class BaseAttributeGroupDAO extends _RootDAO {

	public static AttributeGroupDAO instance;

	public static AttributeGroupDAO getInstance() {
		if (null == instance) instance = new AttributeGroupDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return AttributeGroup.class;
	}

	public AttributeGroup get(String key) throws HibernateException {
		return (AttributeGroup) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(AttributeGroup obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(AttributeGroup obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(AttributeGroup obj) throws HibernateException {
		delete((Object) obj);
	}
}
