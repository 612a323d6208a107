/*
 * Wraps _RootDAO in Attribute-typed calls reached through one lazily created AttributeDAO. Update
 * and delete take the caller's Session.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.Attribute;

/**
 * The generated part of the Attribute DAO: the shared instance and the typed operations.
 */
public abstract class BaseAttributeDAO extends _RootDAO {

	public static AttributeDAO instance;

	/**
	 * The object is built on the first call and kept in the public static field for every later
	 * call.
	 */
	public static AttributeDAO getInstance() {
		if (null == instance) {
			instance = new AttributeDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Attribute.class;
	}

	public Attribute get(String key) {
		return (Attribute) get(getReferenceClass(), key);
	}

	public Attribute get(String key, Session s) {
		return (Attribute) get(getReferenceClass(), key, s);
	}

	/**
	 * Returns the key from _RootDAO cast to String.
	 */
	public String save(Attribute obj) {
		return (String) super.save((Object) obj);
	}

	public String save(Attribute obj, Session s) {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(Attribute obj) {
		saveOrUpdate((Object) obj);
	}

	/**
	 * The Object cast selects the _RootDAO saveOrUpdate, and dropping it would make this method
	 * call itself.
	 */
	public void saveOrUpdate(Attribute obj, Session s) {
		saveOrUpdate((Object) obj, s);
	}

	public void update(Attribute obj, Session s) {
		update((Object) obj, s);
	}

	public void delete(Attribute obj, Session s) {
		delete((Object) obj, s);
	}
}
