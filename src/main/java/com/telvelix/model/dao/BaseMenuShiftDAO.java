/*
 * Typed data access for MenuShift records, built on the inherited _RootDAO operations. Each method
 * passes getReferenceClass so lookups target MenuShift, then casts the untyped result back to
 * MenuShift. Callers take the shared object from getInstance, then either use the one-argument
 * forms or pass their own Session to the two-argument overloads. Keys are Strings, and save hands
 * back the new identifier as a String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuShift;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMenuShiftDAO extends _RootDAO {
	public static MenuShiftDAO instance;

	/**
	 * Builds a MenuShiftDAO on the first call and returns that same object on every later call;
	 * since the field is public, assigning it changes what all later callers get.
	 */
	public static MenuShiftDAO getInstance() {
		if (null == instance) instance = new MenuShiftDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.MenuShift.class;
	}

	public Order getDefaultOrder() {
		return null;
	}

	public MenuShift cast(Object object) {
		return (MenuShift) object;
	}

	public MenuShift get(String key) throws HibernateException {
		return (MenuShift) get(getReferenceClass(), key);
	}

	public MenuShift get(String key, Session s) throws HibernateException {
		return (MenuShift) get(getReferenceClass(), key, s);
	}

	public MenuShift load(String key) throws HibernateException {
		return (MenuShift) load(getReferenceClass(), key);
	}

	public MenuShift load(String key, Session s) throws HibernateException {
		return (MenuShift) load(getReferenceClass(), key, s);
	}

	/**
	 * After load, the result may still be an unfetched proxy, so Hibernate.initialize forces its
	 * state to be read while s is open and usable.
	 */
	public MenuShift loadInitialize(String key, Session s) throws HibernateException {
		MenuShift obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<MenuShift> findAll() {
		return super.findAll();
	}

	public List<MenuShift> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	public List<MenuShift> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}

	public String save(MenuShift menuShift) throws HibernateException {
		// The identifier from the inherited save is cast to String, so an entity mapped with a
		// non-String id would raise ClassCastException here.
		return (String) super.save(menuShift);
	}

	public String save(MenuShift menuShift, Session s) throws HibernateException {
		return (String) save((Object) menuShift, s);
	}

	public void saveOrUpdate(MenuShift menuShift) throws HibernateException {
		saveOrUpdate((Object) menuShift);
	}

	public void saveOrUpdate(MenuShift menuShift, Session s) throws HibernateException {
		saveOrUpdate((Object) menuShift, s);
	}

	public void update(MenuShift menuShift) throws HibernateException {
		update((Object) menuShift);
	}

	public void update(MenuShift menuShift, Session s) throws HibernateException {
		update((Object) menuShift, s);
	}

	public void delete(String id) throws HibernateException {
		Object obj = load(id);
		delete(obj);
	}

	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	public void delete(MenuShift menuShift) throws HibernateException {
		delete((Object) menuShift);
	}

	public void delete(MenuShift menuShift, Session s) throws HibernateException {
		delete((Object) menuShift, s);
	}

	public void refresh(MenuShift menuShift, Session s) throws HibernateException {
		refresh((Object) menuShift, s);
	}

}
