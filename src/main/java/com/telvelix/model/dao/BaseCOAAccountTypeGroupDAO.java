/*
 * Wraps _RootDAO in COAAccountTypeGroup-typed calls reached through a lazily created shared
 * COAAccountTypeGroupDAO. Only get and save accept a caller's Session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.COAAccountTypeGroup;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * DAO for COAAccountTypeGroup: the generic persistence calls of _RootDAO typed to COAAccountTypeGroup, with String keys.
 */
public abstract class BaseCOAAccountTypeGroupDAO extends _RootDAO {

	public static COAAccountTypeGroupDAO instance;

	/**
	 * Creates the DAO on the first call and returns the stored one afterwards.
	 */
	public static COAAccountTypeGroupDAO getInstance() {
		if (null == instance) instance = new COAAccountTypeGroupDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return COAAccountTypeGroup.class;
	}

	/**
	 * The generic lookup is given COAAccountTypeGroup as its class, and the result is cast.
	 */
	public COAAccountTypeGroup get(String key) throws HibernateException {
		return (COAAccountTypeGroup) get(getReferenceClass(), key);
	}

	public COAAccountTypeGroup get(String key, Session s) throws HibernateException {
		return (COAAccountTypeGroup) get(getReferenceClass(), key, s);
	}

	/**
	 * The annotation covers the unchecked conversion to a typed list, and no element is checked or
	 * copied here.
	 */
	@SuppressWarnings("unchecked")
	public List<COAAccountTypeGroup> findAll() {
		return super.findAll();
	}

	public String save(COAAccountTypeGroup obj) throws HibernateException {
		return (String) super.save(obj);
	}

	/**
	 * The Object cast routes to _RootDAO.save, and without it this overload would call itself.
	 */
	public String save(COAAccountTypeGroup obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(COAAccountTypeGroup obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	/**
	 * Calling through super reaches _RootDAO.update without recursion.
	 */
	public void update(COAAccountTypeGroup obj) throws HibernateException {
		super.update(obj);
	}

	public void delete(COAAccountTypeGroup obj) throws HibernateException {
		super.delete(obj);
	}
}
