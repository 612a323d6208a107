/*
 * Typed DAO for MenuItemModifierGroup: the shared, lazily created MenuItemModifierGroupDAO and
 * wrappers that forward to the inherited generic methods via super or with getReferenceClass().
 * Lookups cast to MenuItemModifierGroup and saves cast the new identifier to String. update and
 * delete exist only without a Session.
 */
package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.MenuItemModifierGroup;

/**
 * Typed get/save/update/delete for MenuItemModifierGroup over _RootDAO.
 */
public abstract class BaseMenuItemModifierGroupDAO extends _RootDAO {

	public static MenuItemModifierGroupDAO instance;

	/**
	 * Builds the subclass instance on the first call and caches it in the public static field,
	 * which every caller then shares.
	 */
	public static MenuItemModifierGroupDAO getInstance() {
		if (null == instance) {
			instance = new MenuItemModifierGroupDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return MenuItemModifierGroup.class;
	}

	public MenuItemModifierGroup get(String id) throws HibernateException {
		return (MenuItemModifierGroup) get(getReferenceClass(), id);
	}

	public MenuItemModifierGroup get(String id, Session s) throws HibernateException {
		return (MenuItemModifierGroup) get(getReferenceClass(), id, s);
	}

	/**
	 * Goes through the inherited load rather than get, with the same reference class and id.
	 */
	public MenuItemModifierGroup load(String id) throws HibernateException {
		return (MenuItemModifierGroup) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MenuItemModifierGroup> findAll() {
		// Returns the inherited list under a typed signature; the annotation silences the
		// unchecked conversion rather than checking elements.
		return super.findAll();
	}

	public String save(MenuItemModifierGroup obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(MenuItemModifierGroup obj, Session s) throws HibernateException {
		return (String) super.save(obj, s);
	}

	public void saveOrUpdate(MenuItemModifierGroup obj) throws HibernateException {
		super.saveOrUpdate(obj);
	}

	public void saveOrUpdate(MenuItemModifierGroup obj, Session s) throws HibernateException {
		super.saveOrUpdate(obj, s);
	}

	public void update(MenuItemModifierGroup obj) throws HibernateException {
		super.update(obj);
	}

	public void delete(MenuItemModifierGroup obj) throws HibernateException {
		super.delete(obj);
	}
}
