package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.Recepie;

/**
 * DAO of Recepie: the generic calls of _RootDAO typed to Recepie, with String keys.
 */
public abstract class BaseRecepieDAO extends _RootDAO {

	public static RecepieDAO instance;

	public static RecepieDAO getInstance() {
		if (null == instance) {
			instance = new RecepieDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Recepie.class;
	}

	public Recepie get(String key) throws HibernateException {
		return (Recepie) get(getReferenceClass(), key);
	}

	public Recepie get(String key, Session s) throws HibernateException {
		return (Recepie) get(getReferenceClass(), key, s);
	}

	public String save(Recepie recepie) throws HibernateException {
		return (String) super.save(recepie);
	}

	public String save(Recepie recepie, Session s) throws HibernateException {
		return (String) save((Object) recepie, s);
	}

	public void update(Recepie recepie) throws HibernateException {
		update((Object) recepie);
	}

	public void delete(Recepie recepie) throws HibernateException {
		delete((Object) recepie);
	}
}
