/*
 * Wraps _RootDAO in COAAccountType-typed calls with one lazily created COAAccountTypeDAO. Here
 * saveOrUpdate, update and delete come only in forms without a Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.COAAccountType;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * DAO for COAAccountType: the generic persistence calls of _RootDAO typed to COAAccountType, with String keys.
 */
public abstract class BaseCOAAccountTypeDAO extends _RootDAO {

	public static COAAccountTypeDAO instance;

	/**
	 * Creates the DAO when the field is null and otherwise returns the stored one.
	 */
	public static COAAccountTypeDAO getInstance() {
		if (null == instance) instance = new COAAccountTypeDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return COAAccountType.class;
	}

	public COAAccountType get(String key) throws HibernateException {
		return (COAAccountType) get(getReferenceClass(), key);
	}

	public COAAccountType get(String key, Session s) throws HibernateException {
		return (COAAccountType) get(getReferenceClass(), key, s);
	}

	/**
	 * The annotation silences the unchecked conversion warning, and the list itself is returned
	 * untouched from _RootDAO.
	 */
	@SuppressWarnings("unchecked")
	public List<COAAccountType> findAll() {
		return super.findAll();
	}

	/**
	 * super.save calls _RootDAO directly, and the returned key is cast to String.
	 */
	public String save(COAAccountType obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(COAAccountType obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	/**
	 * Calling through super, not an Object cast, is what keeps this call from recursing into
	 * itself.
	 */
	public void saveOrUpdate(COAAccountType obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void update(COAAccountType obj) throws HibernateException {
		super.update(obj);
	}

	public void delete(COAAccountType obj) throws HibernateException {
		super.delete(obj);
	}
}
