package com.telvelix.model.dao;

import org.hibernate.HibernateException;

import com.telvelix.model.Gratuity;

/**
 * Typed access to Gratuity rows keyed by a String id.
 */
public abstract class BaseGratuityDAO extends _RootDAO {

	public static GratuityDAO instance;

	public static GratuityDAO getInstance() {
		if (null == instance) instance = new GratuityDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return Gratuity.class;
	}

	public Gratuity get(String key) throws HibernateException {
		return (Gratuity) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(Gratuity obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void update(Gratuity obj) throws HibernateException {
		update((Object) obj);
	}

	public void delete(Gratuity obj) throws HibernateException {
		delete((Object) obj);
	}
}
