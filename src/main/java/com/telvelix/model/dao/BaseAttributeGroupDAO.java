/*
 * Wraps _RootDAO in AttributeGroup-typed calls behind a shared, lazily created AttributeGroupDAO.
 * That subclass adds a list save on top of these calls.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.AttributeGroup;

/**
 * The generated part of the AttributeGroup DAO: the shared instance and the typed operations.
 */
public abstract class BaseAttributeGroupDAO extends _RootDAO {

	public static AttributeGroupDAO instance;

	/**
	 * Returns the stored instance, creating it first when the field is still null.
	 */
	public static AttributeGroupDAO getInstance() {
		if (null == instance) {
			instance = new AttributeGroupDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return AttributeGroup.class;
	}

	/**
	 * Passes the AttributeGroup class to the generic lookup and casts what comes back.
	 */
	public AttributeGroup get(String key) {
		return (AttributeGroup) get(getReferenceClass(), key);
	}

	public AttributeGroup get(String key, Session s) {
		return (AttributeGroup) get(getReferenceClass(), key, s);
	}

	public String save(AttributeGroup obj) {
		return (String) super.save((Object) obj);
	}

	/**
	 * The Object cast binds to _RootDAO.save rather than to this overload, and the key is cast to
	 * String.
	 */
	public String save(AttributeGroup obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(AttributeGroup obj) {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(AttributeGroup obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(AttributeGroup obj, Session s) {
		update((Object) obj, s);
	}

	/**
	 * Without the Object cast, this call would resolve to itself and recurse.
	 */
	public void delete(AttributeGroup obj, Session s) {
		delete((Object) obj, s);
	}
}
