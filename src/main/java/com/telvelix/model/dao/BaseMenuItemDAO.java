/*
 * Typed DAO for MenuItem: a lazily created shared MenuItemDAO and wrappers over the inherited
 * generic methods for get, load, findAll, save, saveOrUpdate, update and delete. Unlike the other
 * write wrappers here, the Session form of update casts to Object instead of calling super.
 */
package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.MenuItem;

/**
 * Typed get/save/update/delete for MenuItem over _RootDAO.
 */
public abstract class BaseMenuItemDAO extends _RootDAO {

	public static MenuItemDAO instance;

	public static MenuItemDAO getInstance() {
		if (null == instance) {
			instance = new MenuItemDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return MenuItem.class;
	}

	public MenuItem get(String id) throws HibernateException {
		return (MenuItem) get(getReferenceClass(), id);
	}

	public MenuItem get(String id, Session s) throws HibernateException {
		return (MenuItem) get(getReferenceClass(), id, s);
	}

	public MenuItem load(String id) throws HibernateException {
		return (MenuItem) load(getReferenceClass(), id);
	}

	/**
	 * The unchecked conversion trusts the inherited query to return only MenuItem rows; no element
	 * is checked here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<MenuItem> findAll() {
		return super.findAll();
	}

	public String save(MenuItem obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(MenuItem obj, Session s) throws HibernateException {
		return (String) super.save(obj, s);
	}

	public void saveOrUpdate(MenuItem obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void saveOrUpdate(MenuItem obj, Session s) throws HibernateException {
		super.saveOrUpdate(obj, s);
	}

	public void update(MenuItem obj) throws HibernateException {
		super.update(obj);
	}

	public void update(MenuItem obj, Session s) throws HibernateException {
		// The Object cast selects the inherited update(Object, Session); an uncast call would
		// resolve to this method again and never return.
		update((Object) obj, s);
	}

	public void delete(MenuItem obj) throws HibernateException {
		super.delete(obj);
	}
}
