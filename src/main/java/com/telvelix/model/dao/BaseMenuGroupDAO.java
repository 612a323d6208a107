/*
 * Typed DAO for MenuGroup: one lazily created MenuGroupDAO and wrappers that forward to the
 * inherited generic methods, casting lookups to MenuGroup and saved identifiers to String. update
 * and delete have only the sessionless form.
 */
package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.MenuGroup;

/**
 * Typed get/save/update/delete for MenuGroup over _RootDAO.
 */
public abstract class BaseMenuGroupDAO extends _RootDAO {

	public static MenuGroupDAO instance;

	public static MenuGroupDAO getInstance() {
		if (null == instance) {
			instance = new MenuGroupDAO();
		}
		return instance;
	}

	/**
	 * The wrappers below pass this class to the inherited get and load, so it fixes which entity
	 * every lookup reads.
	 */
	@Override
	public Class getReferenceClass() {
		return MenuGroup.class;
	}

	public MenuGroup get(String id) throws HibernateException {
		return (MenuGroup) get(getReferenceClass(), id);
	}

	public MenuGroup get(String id, Session s) throws HibernateException {
		return (MenuGroup) get(getReferenceClass(), id, s);
	}

	public MenuGroup load(String id) throws HibernateException {
		return (MenuGroup) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MenuGroup> findAll() {
		return super.findAll();
	}

	public String save(MenuGroup obj) throws HibernateException {
		// Throws ClassCastException if the identifier returned by the inherited save is not a
		// String.
		return (String) super.save(obj);
	}

	public String save(MenuGroup obj, Session s) throws HibernateException {
		return (String) super.save(obj, s);
	}

	public void saveOrUpdate(MenuGroup obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void saveOrUpdate(MenuGroup obj, Session s) throws HibernateException {
		super.saveOrUpdate(obj, s);
	}

	public void update(MenuGroup obj) throws HibernateException {
		super.update(obj);
	}

	public void delete(MenuGroup obj) throws HibernateException {
		super.delete(obj);
	}
}
