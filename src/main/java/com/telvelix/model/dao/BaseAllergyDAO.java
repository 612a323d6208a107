/*
 * Wraps _RootDAO in Allergy-typed calls behind a shared, lazily created AllergyDAO.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.Allergy;

/**
 * DAO of Allergy: the generic calls of _RootDAO typed to Allergy, with String keys.
 */
public abstract class BaseAllergyDAO extends _RootDAO {

	public static AllergyDAO instance;

	public static AllergyDAO getInstance() {
		if (null == instance) {
			instance = new AllergyDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Allergy.class;
	}

	/**
	 * Passes getReferenceClass so the generic lookup is told the Allergy class before the result
	 * is cast.
	 */
	public Allergy get(String key) throws HibernateException {
		return (Allergy) get(getReferenceClass(), key);
	}

	/**
	 * Runs the same lookup with the Session the caller passes in.
	 */
	public Allergy get(String key, Session s) throws HibernateException {
		return (Allergy) get(getReferenceClass(), key, s);
	}

	public String save(Allergy allergy) throws HibernateException {
		return (String) super.save(allergy);
	}

	/**
	 * Without the Object cast, this call would select this overload again and recurse without end.
	 */
	public String save(Allergy allergy, Session s) throws HibernateException {
		return (String) save((Object) allergy, s);
	}

	public void update(Allergy allergy) throws HibernateException {
		update((Object) allergy);
	}

	public void delete(Allergy allergy) throws HibernateException {
		delete((Object) allergy);
	}
}
