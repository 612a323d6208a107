/*
 * Keeps one lazily built RecepieItemDAO and wraps the generic _RootDAO calls in RecepieItem-typed
 * signatures. Reads come with and without a caller Session, and so do saves.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.RecepieItem;

/**
 * DAO of RecepieItem: the generic calls of _RootDAO typed to RecepieItem, with String keys.
 */
public abstract class BaseRecepieItemDAO extends _RootDAO {

	public static RecepieItemDAO instance;

	/**
	 * The first call creates the instance and later calls reuse it.
	 */
	public static RecepieItemDAO getInstance() {
		if (null == instance) {
			instance = new RecepieItemDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return RecepieItem.class;
	}

	public RecepieItem get(String key) throws HibernateException {
		return (RecepieItem) get(getReferenceClass(), key);
	}

	public RecepieItem get(String key, Session s) throws HibernateException {
		return (RecepieItem) get(getReferenceClass(), key, s);
	}

	public String save(RecepieItem recepieItem) throws HibernateException {
		// super reaches the inherited save. The String cast fails with ClassCastException if the
		// id is not a String.
		return (String) super.save(recepieItem);
	}

	public String save(RecepieItem recepieItem, Session s) throws HibernateException {
		// Without the (Object) cast this call would resolve to this same overload and recurse
		// until a StackOverflowError.
		return (String) save((Object) recepieItem, s);
	}

	public void update(RecepieItem recepieItem) throws HibernateException {
		update((Object) recepieItem);
	}

	public void delete(RecepieItem recepieItem) throws HibernateException {
		delete((Object) recepieItem);
	}
}
