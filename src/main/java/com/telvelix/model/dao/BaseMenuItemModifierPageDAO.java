/*
 * Gives typed access to stored MenuItemModifierPage records on top of the generic _RootDAO
 * operations. Every lookup passes getReferenceClass so the base call targets this entity, and
 * every result is cast back to MenuItemModifierPage. Overloads taking a Session work inside the
 * caller's session, and ids are Strings throughout.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuItemModifierPage;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMenuItemModifierPageDAO extends _RootDAO{
	/**
	 * Shared instance returned by getInstance. Because the field is public, whatever is assigned
	 * here is what later getInstance calls hand out.
	 */
	public static MenuItemModifierPageDAO instance;

	/**
	 * Creates the MenuItemModifierPageDAO on the first call only and returns that same object
	 * afterwards.
	 */
	public static MenuItemModifierPageDAO getInstance(){
		if (null == instance) instance = new MenuItemModifierPageDAO();
		return instance;
	}

	public Class getReferenceClass(){
		return com.telvelix.model.MenuItemModifierPage.class;
	}
	/**
	 * Sorts ascending by the entity's name property.
	 */
	public Order getDefaultOrder(){
		return Order.asc("name");
	}
	public MenuItemModifierPage cast(Object object){
		return (MenuItemModifierPage)object;
	}

	public com.telvelix.model.MenuItemModifierPage get(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierPage) get(getReferenceClass(), id);
	}

	public com.telvelix.model.MenuItemModifierPage get(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierPage) get(getReferenceClass(), id, s);
	}

	public com.telvelix.model.MenuItemModifierPage load(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierPage) load(getReferenceClass(), id);
	}

	public com.telvelix.model.MenuItemModifierPage load(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierPage) load(getReferenceClass(), id, s);
	}

	/**
	 * Forces a lazily loaded proxy to be filled while s is still open, so its fields stay readable
	 * after the session ends.
	 */
	public com.telvelix.model.MenuItemModifierPage loadInitialize(java.lang.String id, Session s) throws HibernateException{
		com.telvelix.model.MenuItemModifierPage obj = load(id, s);
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<com.telvelix.model.MenuItemModifierPage> findAll(){
		return super.findAll();
	}

	public List<com.telvelix.model.MenuItemModifierPage> findAll(Order defaultOrder){
		return super.findAll(defaultOrder);
	}

	public List<com.telvelix.model.MenuItemModifierPage> findAll(Session s, Order defaultOrder){
		return super.findAll(s,defaultOrder);
	}

	/**
	 * The base save yields the identifier as Object, and the cast to String matches the String ids
	 * used by get and load.
	 */
	public String save(com.telvelix.model.MenuItemModifierPage menuItemModifierPage) throws HibernateException{
		return (java.lang.String) super.save(menuItemModifierPage);
	}

	/**
	 * The (Object) cast picks the base overload. Without it, this same method would be chosen
	 * again and would recurse until the stack overflows.
	 */
	public String save(com.telvelix.model.MenuItemModifierPage menuItemModifierPage, Session s) throws HibernateException{
		return (java.lang.String) save((Object)menuItemModifierPage, s);
	}

	public void saveOrUpdate(com.telvelix.model.MenuItemModifierPage menuItemModifierPage) throws HibernateException{
		saveOrUpdate((Object)menuItemModifierPage);
	}

	public void saveOrUpdate(com.telvelix.model.MenuItemModifierPage menuItemModifierPage,Session s) throws HibernateException{
		saveOrUpdate((Object)menuItemModifierPage, s);
	}

	public void update(com.telvelix.model.MenuItemModifierPage menuItemModifierPage) throws HibernateException{
		update((Object)menuItemModifierPage);
	}

	public void update(com.telvelix.model.MenuItemModifierPage menuItemModifierPage,Session s) throws HibernateException{
		update((Object)menuItemModifierPage, s);
	}

	/**
	 * Deletes in two steps: it loads the entity through this class's typed load, then hands it to
	 * the base delete.
	 */
	public void delete(java.lang.String id) throws HibernateException{
		delete((Object)load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException{
		delete((Object)load(id, s), s);
	}

	public void delete(com.telvelix.model.MenuItemModifierPage menuItemModifierPage) throws HibernateException{
		delete((Object)menuItemModifierPage);
	}

	public void delete(com.telvelix.model.MenuItemModifierPage menuItemModifierPage, Session s) throws HibernateException{
		delete((Object)menuItemModifierPage, s);
	}

	public void refresh(com.telvelix.model.MenuItemModifierPage menuItemModifierPage, Session s) throws HibernateException{
		refresh((Object)menuItemModifierPage, s);
	}

}
