/*
 * Typed persistence operations for MenuModifier objects on top of _RootDAO. Reads pass
 * getReferenceClass so the base layer knows which entity to fetch, and results are downcast to
 * MenuModifier. Writes and deletes cast their argument to Object so the call lands on the base
 * implementation instead of recursing. Listing defaults to name order, and ids are Strings.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuModifier;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMenuModifierDAO extends _RootDAO{
	/**
	 * Public shared instance that getInstance fills once and returns from then on.
	 */
	public static MenuModifierDAO instance;

	public static MenuModifierDAO getInstance(){
		if (null == instance) instance = new MenuModifierDAO();
		return instance;
	}

	public Class getReferenceClass(){
		return com.telvelix.model.MenuModifier.class;
	}
	/**
	 * Ascending on the name property.
	 */
	public Order getDefaultOrder(){
		return Order.asc("name");
	}
	/**
	 * Null stays null; any object that is not a MenuModifier raises ClassCastException.
	 */
	public MenuModifier cast(Object object){
		return (MenuModifier)object;
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuModifier get(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuModifier) get(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuModifier get(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuModifier) get(getReferenceClass(), id, s);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuModifier load(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuModifier) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuModifier load(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuModifier) load(getReferenceClass(), id, s);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuModifier loadInitialize(java.lang.String id, Session s) throws HibernateException{
		com.telvelix.model.MenuModifier obj = load(id, s);
		// The loaded object is initialized only if Hibernate says it is not yet. This must happen
		// before s is closed for its data to be reachable afterwards.
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	public List<com.telvelix.model.MenuModifier> findAll(){
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.MenuModifier> findAll(Order defaultOrder){
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.MenuModifier> findAll(Session s, Order defaultOrder){
		return super.findAll(s,defaultOrder);
	}

	/**
	 * Calls super.save explicitly and casts the identifier it returns to String.
	 */
	public String save(com.telvelix.model.MenuModifier menuModifier) throws HibernateException{
		return (java.lang.String) super.save(menuModifier);
	}

	public String save(com.telvelix.model.MenuModifier menuModifier, Session s) throws HibernateException{
		return (java.lang.String) save((Object)menuModifier, s);
	}

	/**
	 * The (Object) cast selects the base saveOrUpdate. Without it, overload resolution would
	 * choose this method again.
	 */
	public void saveOrUpdate(com.telvelix.model.MenuModifier menuModifier) throws HibernateException{
		saveOrUpdate((Object)menuModifier);
	}

	public void saveOrUpdate(com.telvelix.model.MenuModifier menuModifier,Session s) throws HibernateException{
		saveOrUpdate((Object)menuModifier, s);
	}

	public void update(com.telvelix.model.MenuModifier menuModifier) throws HibernateException{
		update((Object)menuModifier);
	}

	/**
	 * Routes to the base update in session s by casting to Object.
	 */
	public void update(com.telvelix.model.MenuModifier menuModifier,Session s) throws HibernateException{
		update((Object)menuModifier, s);
	}

	/**
	 * Loads the MenuModifier by id with the typed load and passes the result to the base delete.
	 */
	public void delete(java.lang.String id) throws HibernateException{
		delete((Object)load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException{
		delete((Object)load(id, s), s);
	}

	public void delete(com.telvelix.model.MenuModifier menuModifier) throws HibernateException{
		delete((Object)menuModifier);
	}

	public void delete(com.telvelix.model.MenuModifier menuModifier, Session s) throws HibernateException{
		delete((Object)menuModifier, s);
	}

	public void refresh(com.telvelix.model.MenuModifier menuModifier, Session s) throws HibernateException{
		refresh((Object)menuModifier, s);
	}

}
