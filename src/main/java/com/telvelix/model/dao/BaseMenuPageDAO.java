/*
 * Wraps the generic _RootDAO operations so MenuPage records can be read, listed, written and
 * removed with typed arguments and results. The entity class comes from getReferenceClass, and
 * results are downcast with a plain cast. Session-taking overloads run inside the caller's
 * session. Identifiers are Strings, and the default order is by name.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuPage;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMenuPageDAO extends _RootDAO{
	/**
	 * Shared DAO created by getInstance on first use.
	 */
	public static MenuPageDAO instance;

	public static MenuPageDAO getInstance(){
		if (null == instance) instance = new MenuPageDAO();
		return instance;
	}

	public Class getReferenceClass(){
		return com.telvelix.model.MenuPage.class;
	}
	/**
	 * Ascending by name.
	 */
	public Order getDefaultOrder(){
		return Order.asc("name");
	}
	public MenuPage cast(Object object){
		return (MenuPage)object;
	}

	/**
	 * getReferenceClass tells the base get to look up a MenuPage for this id.
	 */
	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuPage get(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuPage) get(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuPage get(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuPage) get(getReferenceClass(), id, s);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuPage load(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuPage) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuPage load(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuPage) load(getReferenceClass(), id, s);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuPage loadInitialize(java.lang.String id, Session s) throws HibernateException{
		com.telvelix.model.MenuPage obj = load(id, s);
		// After load within s, the object is initialized if it is still a lazy proxy, so the
		// caller gets it with its data present.
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<com.telvelix.model.MenuPage> findAll(){
		return super.findAll();
	}

	/**
	 * Passes the caller's Order straight to the base findAll.
	 */
	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.MenuPage> findAll(Order defaultOrder){
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.MenuPage> findAll(Session s, Order defaultOrder){
		return super.findAll(s,defaultOrder);
	}

	/**
	 * The identifier from the base save is cast to String, the id type used throughout this DAO.
	 */
	public String save(com.telvelix.model.MenuPage menuPage) throws HibernateException{
		return (java.lang.String) super.save(menuPage);
	}

	/**
	 * The (Object) cast sends the call to the base save. Without it, this overload would call
	 * itself forever.
	 */
	public String save(com.telvelix.model.MenuPage menuPage, Session s) throws HibernateException{
		return (java.lang.String) save((Object)menuPage, s);
	}

	public void saveOrUpdate(com.telvelix.model.MenuPage menuPage) throws HibernateException{
		saveOrUpdate((Object)menuPage);
	}

	public void saveOrUpdate(com.telvelix.model.MenuPage menuPage,Session s) throws HibernateException{
		saveOrUpdate((Object)menuPage, s);
	}

	public void update(com.telvelix.model.MenuPage menuPage) throws HibernateException{
		update((Object)menuPage);
	}

	public void update(com.telvelix.model.MenuPage menuPage,Session s) throws HibernateException{
		update((Object)menuPage, s);
	}

	/**
	 * Loads the MenuPage first, then deletes the loaded object through the base delete.
	 */
	public void delete(java.lang.String id) throws HibernateException{
		delete((Object)load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException{
		delete((Object)load(id, s), s);
	}

	public void delete(com.telvelix.model.MenuPage menuPage) throws HibernateException{
		delete((Object)menuPage);
	}

	public void delete(com.telvelix.model.MenuPage menuPage, Session s) throws HibernateException{
		delete((Object)menuPage, s);
	}

	public void refresh(com.telvelix.model.MenuPage menuPage, Session s) throws HibernateException{
		refresh((Object)menuPage, s);
	}

}
