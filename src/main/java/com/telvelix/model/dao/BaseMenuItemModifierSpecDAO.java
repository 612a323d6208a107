/*
 * Wraps the generic _RootDAO calls with signatures typed for MenuItemModifierSpec entities. The
 * shared instance comes from getInstance, and each read fixes the target class with
 * getReferenceClass. Each write or delete casts its argument to Object to reach the base
 * implementation. Default listings sort by name, and identifiers are String values.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuItemModifierSpec;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseMenuItemModifierSpecDAO extends _RootDAO{
	/**
	 * Single shared DAO, filled on the first getInstance call.
	 */
	public static MenuItemModifierSpecDAO instance;

	public static MenuItemModifierSpecDAO getInstance(){
		if (null == instance) instance = new MenuItemModifierSpecDAO();
		return instance;
	}

	public Class getReferenceClass(){
		return com.telvelix.model.MenuItemModifierSpec.class;
	}
	/**
	 * Orders by the name property, smallest first.
	 */
	public Order getDefaultOrder(){
		return Order.asc("name");
	}
	/**
	 * Plain downcast that turns base results into MenuItemModifierSpec; a wrong type raises
	 * ClassCastException.
	 */
	public MenuItemModifierSpec cast(Object object){
		return (MenuItemModifierSpec)object;
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuItemModifierSpec get(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierSpec) get(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuItemModifierSpec get(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierSpec) get(getReferenceClass(), id, s);
	}

	/**
	 * Typed wrapper over the base load. delete(id) relies on it to get the object it removes.
	 */
	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuItemModifierSpec load(java.lang.String id) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierSpec) load(getReferenceClass(), id);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuItemModifierSpec load(java.lang.String id, Session s) throws HibernateException{
		return (com.telvelix.model.MenuItemModifierSpec) load(getReferenceClass(), id, s);
	}

	@SuppressWarnings("unchecked")
	public com.telvelix.model.MenuItemModifierSpec loadInitialize(java.lang.String id, Session s) throws HibernateException{
		com.telvelix.model.MenuItemModifierSpec obj = load(id, s);
		// After loading by id within s, the result is initialized if Hibernate reports it is not
		// yet loaded, so it can be used after s closes.
		if (!Hibernate.isInitialized(obj)) Hibernate.initialize(obj);
		return obj;
	}

	/**
	 * Delegates to the no-argument base findAll and returns its list typed as
	 * MenuItemModifierSpec.
	 */
	public List<com.telvelix.model.MenuItemModifierSpec> findAll(){
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.MenuItemModifierSpec> findAll(Order defaultOrder){
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<com.telvelix.model.MenuItemModifierSpec> findAll(Session s, Order defaultOrder){
		return super.findAll(s,defaultOrder);
	}

	public String save(com.telvelix.model.MenuItemModifierSpec menuItemModifierSpec) throws HibernateException{
		return (java.lang.String) super.save(menuItemModifierSpec);
	}

	/**
	 * Without the (Object) cast, Java would resolve the call to this same overload and recurse.
	 * The returned identifier is cast to String.
	 */
	public String save(com.telvelix.model.MenuItemModifierSpec menuItemModifierSpec, Session s) throws HibernateException{
		return (java.lang.String) save((Object)menuItemModifierSpec, s);
	}

	public void saveOrUpdate(com.telvelix.model.MenuItemModifierSpec menuItemModifierSpec) throws HibernateException{
		saveOrUpdate((Object)menuItemModifierSpec);
	}

	public void saveOrUpdate(com.telvelix.model.MenuItemModifierSpec menuItemModifierSpec,Session s) throws HibernateException{
		saveOrUpdate((Object)menuItemModifierSpec, s);
	}

	public void update(com.telvelix.model.MenuItemModifierSpec menuItemModifierSpec) throws HibernateException{
		update((Object)menuItemModifierSpec);
	}

	public void update(com.telvelix.model.MenuItemModifierSpec menuItemModifierSpec,Session s) throws HibernateException{
		update((Object)menuItemModifierSpec, s);
	}

	/**
	 * Removal by id first loads the entity with this class's load, then deletes the loaded object.
	 */
	public void delete(java.lang.String id) throws HibernateException{
		delete((Object)load(id));
	}

	public void delete(java.lang.String id, Session s) throws HibernateException{
		delete((Object)load(id, s), s);
	}

	public void delete(com.telvelix.model.MenuItemModifierSpec menuItemModifierSpec) throws HibernateException{
		delete((Object)menuItemModifierSpec);
	}

	public void delete(com.telvelix.model.MenuItemModifierSpec menuItemModifierSpec, Session s) throws HibernateException{
		delete((Object)menuItemModifierSpec, s);
	}

	/**
	 * Re-reads the entity's state in session s through the base refresh.
	 */
	public void refresh(com.telvelix.model.MenuItemModifierSpec menuItemModifierSpec, Session s) throws HibernateException{
		refresh((Object)menuItemModifierSpec, s);
	}

}
