/*
 * Wraps _RootDAO in AllergyCategory-typed calls reached through one lazily created
 * AllergyCategoryDAO. Lookups cast to AllergyCategory, and saves cast the returned key to String.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.AllergyCategory;

/**
 * DAO of AllergyCategory: the generic calls of _RootDAO typed to AllergyCategory, with String keys.
 */
public abstract class BaseAllergyCategoryDAO extends _RootDAO {

	public static AllergyCategoryDAO instance;

	/**
	 * The first call creates the instance, and later calls return the one kept in the public
	 * static field.
	 */
	public static AllergyCategoryDAO getInstance() {
		if (null == instance) {
			instance = new AllergyCategoryDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return AllergyCategory.class;
	}

	public AllergyCategory get(String key) throws HibernateException {
		return (AllergyCategory) get(getReferenceClass(), key);
	}

	public AllergyCategory get(String key, Session s) throws HibernateException {
		return (AllergyCategory) get(getReferenceClass(), key, s);
	}

	public String save(AllergyCategory allergyCategory) throws HibernateException {
		return (String) super.save(allergyCategory);
	}

	/**
	 * The String cast assumes the saved key is a String, so any other key type throws
	 * ClassCastException.
	 */
	public String save(AllergyCategory allergyCategory, Session s) throws HibernateException {
		return (String) save((Object) allergyCategory, s);
	}

	/**
	 * The Object cast routes to _RootDAO.update instead of back into this overload.
	 */
	public void update(AllergyCategory allergyCategory) throws HibernateException {
		update((Object) allergyCategory);
	}

	public void delete(AllergyCategory allergyCategory) throws HibernateException {
		delete((Object) allergyCategory);
	}
}
