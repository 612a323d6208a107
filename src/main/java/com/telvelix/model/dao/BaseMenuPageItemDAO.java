/*
 * Typed DAO for MenuPageItem entities, layered over _RootDAO. Lookups fix the entity class through
 * getReferenceClass and cast results to MenuPageItem, while writes cast to Object to reach the
 * base methods. No default order is given, and overloads with a Session operate in the caller's
 * session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuPageItem;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMenuPageItemDAO extends _RootDAO{
	/**
	 * Set on the first getInstance call and reused afterwards. Because it is public, assignments
	 * from elsewhere replace it.
	 */
	public static MenuPageItemDAO instance;

	public static MenuPageItemDAO getInstance(){
		if (null == instance) instance = new MenuPageItemDAO();
		return instance;
	}

	public Class getReferenceClass(){
		return com.telvelix.model.MenuPageItem.class;
	}
	/**
	 * Returns null, so no ordering property is defined for MenuPageItem.
	 */
	public Order getDefaultOrder(){
		return null;
	}
	/**
	 * Downcasts base results; an object that is not a MenuPageItem raises ClassCastException.
	 */
	public MenuPageItem cast(Object object){
		return (MenuPageItem)object;
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuPageItem get(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuPageItem) get(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuPageItem get(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuPageItem) get(getReferenceClass(), id, s);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuPageItem load(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuPageItem) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuPageItem load(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuPageItem) load(getReferenceClass(), id, s);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuPageItem loadInitialize(java.lang.String id, Session s) throws HibernateException{
		com.telvelix.model.MenuPageItem obj = load(id, s);
		// Forces initialization only when load returned an uninitialized proxy, and this must run
		// while s is open.
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<com.telvelix.model.MenuPageItem> findAll(){
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.MenuPageItem> findAll(Order defaultOrder){
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.MenuPageItem> findAll(Session s, Order defaultOrder){
		return super.findAll(s,defaultOrder);
	}

	/**
	 * The base save's Object result is cast to String to match the String ids used elsewhere here.
	 */
	public String save(com.telvelix.model.MenuPageItem menuPageItem) throws HibernateException{
		return (java.lang.String) super.save(menuPageItem);
	}

	/**
	 * Casts to Object so the base save is called instead of this overload recursing.
	 */
	public String save(com.telvelix.model.MenuPageItem menuPageItem, Session s) throws HibernateException{
		return (java.lang.String) save((Object)menuPageItem, s);
	}

	public void saveOrUpdate(com.telvelix.model.MenuPageItem menuPageItem) throws HibernateException{
		saveOrUpdate((Object)menuPageItem);
	}

	public void saveOrUpdate(com.telvelix.model.MenuPageItem menuPageItem,Session s) throws HibernateException{
		saveOrUpdate((Object)menuPageItem, s);
	}

	public void update(com.telvelix.model.MenuPageItem menuPageItem) throws HibernateException{
		update((Object)menuPageItem);
	}

	public void update(com.telvelix.model.MenuPageItem menuPageItem,Session s) throws HibernateException{
		update((Object)menuPageItem, s);
	}

	/**
	 * Removes in two steps: a typed load by id, then the base delete on that object.
	 */
	public void delete(java.lang.String id) throws HibernateException{
		delete((Object)load(id));
	}

	/**
	 * The load and the delete both use session s.
	 */
	public void delete(java.lang.String id, Session s) throws HibernateException{
		delete((Object)load(id, s), s);
	}

	public void delete(com.telvelix.model.MenuPageItem menuPageItem) throws HibernateException{
		delete((Object)menuPageItem);
	}

	public void delete(com.telvelix.model.MenuPageItem menuPageItem, Session s) throws HibernateException{
		delete((Object)menuPageItem, s);
	}

	/**
	 * Forwards to the base refresh in session s, with the cast to Object keeping the method from
	 * calling itself.
	 */
	public void refresh(com.telvelix.model.MenuPageItem menuPageItem, Session s) throws HibernateException{
		refresh((Object)menuPageItem, s);
	}

}
