/*
 * Typed DAO for MenuCategory: a lazily built shared MenuCategoryDAO plus get, load, findAll and
 * write wrappers. They call the inherited generic methods through super or with
 * getReferenceClass(), then cast results back to MenuCategory or String.
 */
package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.MenuCategory;

/**
 * Typed get/save/update/delete for MenuCategory over _RootDAO.
 */
public abstract class BaseMenuCategoryDAO extends _RootDAO {

	public static MenuCategoryDAO instance;

	/**
	 * Returns the cached MenuCategoryDAO, creating it on the first call; every later call gets the
	 * same object.
	 */
	public static MenuCategoryDAO getInstance() {
		if (null == instance) {
			instance = new MenuCategoryDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return MenuCategory.class;
	}

	public MenuCategory get(String id) throws HibernateException {
		return (MenuCategory) get(getReferenceClass(), id);
	}

	public MenuCategory get(String id, Session s) throws HibernateException {
		return (MenuCategory) get(getReferenceClass(), id, s);
	}

	/**
	 * Unlike get, this goes through the inherited load, and it has no Session overload.
	 */
	public MenuCategory load(String id) throws HibernateException {
		return (MenuCategory) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MenuCategory> findAll() {
		return super.findAll();
	}

	public String save(MenuCategory obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(MenuCategory obj, Session s) throws HibernateException {
		// Calling through super reaches the inherited save(Object, Session) directly, so no Object
		// cast is needed to avoid resolving back to this method.
		return (String) super.save(obj, s);
	}

	public void saveOrUpdate(MenuCategory obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void saveOrUpdate(MenuCategory obj, Session s) throws HibernateException {
		super.saveOrUpdate(obj, s);
	}

	public void update(MenuCategory obj) throws HibernateException {
		super.update(obj);
	}

	public void delete(MenuCategory obj) throws HibernateException {
		super.delete(obj);
	}
}
