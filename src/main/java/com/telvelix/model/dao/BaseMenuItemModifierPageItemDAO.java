/*
 * Typed persistence access for MenuItemModifierPageItem records, layered over _RootDAO. Methods
 * supply the entity class through getReferenceClass, delegate to the generic base operations and
 * cast results back, so callers deal only with MenuItemModifierPageItem objects and String ids.
 * Unlike the name-sorted DAOs beside it, this one defines no default sort order.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuItemModifierPageItem;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMenuItemModifierPageItemDAO extends _RootDAO{
	public static MenuItemModifierPageItemDAO instance;

	/**
	 * Lazily creates one MenuItemModifierPageItemDAO and keeps it in instance for every later
	 * call.
	 */
	public static MenuItemModifierPageItemDAO getInstance(){
		if (null == instance) instance = new MenuItemModifierPageItemDAO();
		return instance;
	}

	public Class getReferenceClass(){
		return com.telvelix.model.MenuItemModifierPageItem.class;
	}
	/**
	 * Returns null, so no ordering property is supplied for this entity.
	 */
	public Order getDefaultOrder(){
		return null;
	}
	/**
	 * Throws ClassCastException when given anything other than a MenuItemModifierPageItem, while
	 * null passes through as null.
	 */
	public MenuItemModifierPageItem cast(Object object){
		return (MenuItemModifierPageItem)object;
	}

	/**
	 * The class from getReferenceClass tells the base lookup which entity to read for id.
	 */
	public com.telvelix.model.MenuItemModifierPageItem get(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierPageItem) get(getReferenceClass(), id);
	}

	public com.telvelix.model.MenuItemModifierPageItem get(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierPageItem) get(getReferenceClass(), id, s);
	}

	public com.telvelix.model.MenuItemModifierPageItem load(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierPageItem) load(getReferenceClass(), id);
	}

	public com.telvelix.model.MenuItemModifierPageItem load(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierPageItem) load(getReferenceClass(), id, s);
	}

	/**
	 * load may return an uninitialized proxy. The check skips the extra work when the proxy is
	 * already filled, and initialize must run before s closes.
	 */
	public com.telvelix.model.MenuItemModifierPageItem loadInitialize(java.lang.String id, Session s) throws HibernateException{
		com.telvelix.model.MenuItemModifierPageItem obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<com.telvelix.model.MenuItemModifierPageItem> findAll(){
		return super.findAll();
	}

	public List<com.telvelix.model.MenuItemModifierPageItem> findAll(Order defaultOrder){
		return super.findAll(defaultOrder);
	}

	public List<com.telvelix.model.MenuItemModifierPageItem> findAll(Session s, Order defaultOrder){
		return super.findAll(s,defaultOrder);
	}

	/**
	 * Calls super.save directly, so no cast is needed to avoid calling this overload again. The
	 * returned id is cast to String.
	 */
	public String save(com.telvelix.model.MenuItemModifierPageItem menuItemModifierPageItem) throws HibernateException{
		return (java.lang.String) super.save(menuItemModifierPageItem);
	}

	public String save(com.telvelix.model.MenuItemModifierPageItem menuItemModifierPageItem, Session s) throws HibernateException{
		return (java.lang.String) save((Object)menuItemModifierPageItem, s);
	}

	/**
	 * Casting to Object routes the call to the base saveOrUpdate instead of back into this method.
	 */
	public void saveOrUpdate(com.telvelix.model.MenuItemModifierPageItem menuItemModifierPageItem) throws HibernateException{
		saveOrUpdate((Object)menuItemModifierPageItem);
	}

	public void saveOrUpdate(com.telvelix.model.MenuItemModifierPageItem menuItemModifierPageItem,Session s) throws HibernateException{
		saveOrUpdate((Object)menuItemModifierPageItem, s);
	}

	public void update(com.telvelix.model.MenuItemModifierPageItem menuItemModifierPageItem) throws HibernateException{
		update((Object)menuItemModifierPageItem);
	}

	public void update(com.telvelix.model.MenuItemModifierPageItem menuItemModifierPageItem,Session s) throws HibernateException{
		update((Object)menuItemModifierPageItem, s);
	}

	public void delete(java.lang.String id) throws HibernateException{
		delete((Object)load(id));
	}

	/**
	 * Loads and deletes inside the one session s, so the loaded object belongs to the session that
	 * removes it.
	 */
	public void delete(java.lang.String id, Session s) throws HibernateException{
		delete((Object)load(id, s), s);
	}

	public void delete(com.telvelix.model.MenuItemModifierPageItem menuItemModifierPageItem) throws HibernateException{
		delete((Object)menuItemModifierPageItem);
	}

	public void delete(com.telvelix.model.MenuItemModifierPageItem menuItemModifierPageItem, Session s) throws HibernateException{
		delete((Object)menuItemModifierPageItem, s);
	}

	public void refresh(com.telvelix.model.MenuItemModifierPageItem menuItemModifierPageItem, Session s) throws HibernateException{
		refresh((Object)menuItemModifierPageItem, s);
	}

}
