/*
 * Typed DAO for MenuItemInventoryStatus with a lazily built shared instance. Reads take an id or
 * list all rows, optionally in a caller's Session with an Order, and each write has a sessionless
 * form and a Session form. The wrappers cast the entity to Object so Java binds to the inherited
 * untyped methods, then cast lookup results back to the entity or String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuItemInventoryStatus;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for MenuItemInventoryStatus over _RootDAO.
 */
public abstract class BaseMenuItemInventoryStatusDAO extends _RootDAO {
	public static MenuItemInventoryStatusDAO instance;

	/**
	 * Creates MenuItemInventoryStatusDAO on first use and then keeps returning it.
	 */
	public static MenuItemInventoryStatusDAO getInstance() {
		if (null == instance)
			instance = new MenuItemInventoryStatusDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return MenuItemInventoryStatus.class;
	}

	public MenuItemInventoryStatus get(String id) throws HibernateException {
		return (MenuItemInventoryStatus) get(getReferenceClass(), id);
	}

	public MenuItemInventoryStatus get(String id, Session s) throws HibernateException {
		return (MenuItemInventoryStatus) get(getReferenceClass(), id, s);
	}

	public List<MenuItemInventoryStatus> findAll() {
		return super.findAll();
	}

	/**
	 * Passes the caller's Session and sort order straight to the inherited findAll; this wrapper
	 * adds no default order of its own.
	 */
	public List<MenuItemInventoryStatus> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(MenuItemInventoryStatus obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(MenuItemInventoryStatus obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(MenuItemInventoryStatus obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(MenuItemInventoryStatus obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(MenuItemInventoryStatus obj) throws HibernateException {
		// Without the Object cast this call would bind to update(MenuItemInventoryStatus) itself
		// and recurse.
		update((Object) obj);
	}

	public void update(MenuItemInventoryStatus obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(MenuItemInventoryStatus obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(MenuItemInventoryStatus obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
