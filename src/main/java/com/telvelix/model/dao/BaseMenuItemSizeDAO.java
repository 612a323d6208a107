/*
 * Entity-specific DAO for MenuItemSize that adapts the generic _RootDAO operations to typed
 * arguments and results. getReferenceClass supplies the class for every lookup, results are cast
 * back to MenuItemSize, and writes forward to the base methods through Object casts. Overloads
 * with a Session run in that caller-supplied session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuItemSize;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMenuItemSizeDAO extends _RootDAO{
	/**
	 * Holds the one DAO object that getInstance creates on demand and reuses.
	 */
	public static MenuItemSizeDAO instance;

	/**
	 * The instance is built only when the field is still null.
	 */
	public static MenuItemSizeDAO getInstance(){
		if (null == instance) instance = new MenuItemSizeDAO();
		return instance;
	}

	public Class getReferenceClass(){
		return com.telvelix.model.MenuItemSize.class;
	}
	/**
	 * Default ordering is ascending on name.
	 */
	public Order getDefaultOrder(){
		return Order.asc("name");
	}
	public MenuItemSize cast(Object object){
		return (MenuItemSize)object;
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuItemSize get(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuItemSize) get(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuItemSize get(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuItemSize) get(getReferenceClass(), id, s);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuItemSize load(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuItemSize) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuItemSize load(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuItemSize) load(getReferenceClass(), id, s);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuItemSize loadInitialize(java.lang.String id, Session s) throws HibernateException{
		com.telvelix.model.MenuItemSize obj = load(id, s);
		// Skips initialization when the proxy is already loaded; otherwise it loads it now, while
		// s is still open.
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<com.telvelix.model.MenuItemSize> findAll(){
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.MenuItemSize> findAll(Order defaultOrder){
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.MenuItemSize> findAll(Session s, Order defaultOrder){
		return super.findAll(s,defaultOrder);
	}

	/**
	 * The base save returns the identifier as Object, and it is cast here to the String id type.
	 */
	public String save(com.telvelix.model.MenuItemSize menuItemSize) throws HibernateException{
		return (java.lang.String) super.save(menuItemSize);
	}

	/**
	 * The (Object) cast is what sends this call to the base save. Dropping it would make the
	 * method call itself endlessly.
	 */
	public String save(com.telvelix.model.MenuItemSize menuItemSize, Session s) throws HibernateException{
		return (java.lang.String) save((Object)menuItemSize, s);
	}

	public void saveOrUpdate(com.telvelix.model.MenuItemSize menuItemSize) throws HibernateException{
		saveOrUpdate((Object)menuItemSize);
	}

	public void saveOrUpdate(com.telvelix.model.MenuItemSize menuItemSize,Session s) throws HibernateException{
		saveOrUpdate((Object)menuItemSize, s);
	}

	/**
	 * Casts to Object so the base update runs rather than this overload.
	 */
	public void update(com.telvelix.model.MenuItemSize menuItemSize) throws HibernateException{
		update((Object)menuItemSize);
	}

	public void update(com.telvelix.model.MenuItemSize menuItemSize,Session s) throws HibernateException{
		update((Object)menuItemSize, s);
	}

	public void delete(java.lang.String id) throws HibernateException{
		delete((Object)load(id));
	}

	/**
	 * Fetches the entity with load(id, s) and deletes it in that same session.
	 */
	public void delete(java.lang.String id, Session s) throws HibernateException{
		delete((Object)load(id, s), s);
	}

	public void delete(com.telvelix.model.MenuItemSize menuItemSize) throws HibernateException{
		delete((Object)menuItemSize);
	}

	/**
	 * Deletes an object the caller already holds, in s, through the base delete.
	 */
	public void delete(com.telvelix.model.MenuItemSize menuItemSize, Session s) throws HibernateException{
		delete((Object)menuItemSize, s);
	}

	public void refresh(com.telvelix.model.MenuItemSize menuItemSize, Session s) throws HibernateException{
		refresh((Object)menuItemSize, s);
	}

}
