/*
 * Typed data access for InventoryDepartment records, built on the untyped methods of _RootDAO,
 * with an ascending sort on name as its default order. Lookups pass InventoryDepartment.class and
 * a String key to the inherited get or load and cast the result. Writes upcast the entity to
 * Object so the inherited overload runs. Overloads taking a Session work in the caller's session.
 * One DAO is shared through getInstance().
 */
package com.telvelix.model.dao;

import com.telvelix.model.InventoryDepartment;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseInventoryDepartmentDAO extends _RootDAO  {
	
	/**
	 * Shared DAO reference; getInstance() fills it on first use.
	 */
	public static InventoryDepartmentDAO instance;
	
	public BaseInventoryDepartmentDAO() {}

	/**
	 * Creates the DAO only while the field is null and returns the same object on every later
	 * call.
	 */
	public static InventoryDepartmentDAO getInstance() {
		if (null == instance) instance = new InventoryDepartmentDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return InventoryDepartment.class;
	}

	/**
	 * Ascending order on the name property; for names Kitchen, Bar and Annex, any query using this
	 * order returns Annex, Bar, Kitchen.
	 */
	public Order getDefaultOrder() {
		return Order.asc("name");
	}

	/**
	 * Plain downcast: null passes through, and an object of another type throws
	 * ClassCastException.
	 */
	public InventoryDepartment cast(Object object) {
		return (InventoryDepartment) object;
	}
	
	public InventoryDepartment get(String key) throws HibernateException {
		return (InventoryDepartment) get(getReferenceClass(), key);
	}

	public InventoryDepartment get(String key, Session s) throws HibernateException {
		return (InventoryDepartment) get(getReferenceClass(), key, s);
	}

	public InventoryDepartment load(String key) throws HibernateException {
		return (InventoryDepartment) load(getReferenceClass(), key);
	}

	public InventoryDepartment load(String key, Session s) throws HibernateException {
		return (InventoryDepartment) load(getReferenceClass(), key, s);
	}
	
	/**
	 * Loads by key in session s and forces an unloaded proxy to fetch its state now, so the
	 * department can be read after s is closed; s must be open at this point.
	 */
	public InventoryDepartment loadInitialize(String key, Session s) throws HibernateException {
		InventoryDepartment obj = load(key, s);
		if(!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<InventoryDepartment> findAll() {
		return super.findAll();
	}


	public List<InventoryDepartment> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<InventoryDepartment> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	/**
	 * The identifier returned by super.save is cast to String, which holds only for an entity with
	 * a String key.
	 */
	public String save(InventoryDepartment inventoryDepartment) throws HibernateException {
		return (String) super.save(inventoryDepartment);
	}

	public String save(InventoryDepartment inventoryDepartment, Session s) throws HibernateException {
		return (String) save((Object) inventoryDepartment, s);
	}

	public void saveOrUpdate(InventoryDepartment inventoryDepartment) throws HibernateException {
		saveOrUpdate((Object) inventoryDepartment);
	}

	public void saveOrUpdate(InventoryDepartment inventoryDepartment, Session s) throws HibernateException {
		saveOrUpdate((Object) inventoryDepartment, s);
	}

	public void update(InventoryDepartment inventoryDepartment) throws HibernateException {
		update((Object) inventoryDepartment);
	}

	public void update(InventoryDepartment inventoryDepartment, Session s) throws HibernateException {
		update((Object) inventoryDepartment, s);
	}

	/**
	 * Deletion needs the entity, so the key is resolved through load(key) before the inherited
	 * delete runs.
	 */
	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	public void delete(String key, Session s)  throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(InventoryDepartment inventoryDepartment) throws HibernateException {
		delete((Object) inventoryDepartment);
	}
	
	public void delete(InventoryDepartment inventoryDepartment, Session s) throws HibernateException {
		delete((Object) inventoryDepartment, s);
	}
	
	/**
	 * Upcast to Object so this call reaches the inherited refresh and does not recurse into this
	 * one.
	 */
	public void refresh(InventoryDepartment inventoryDepartment, Session s) throws HibernateException {
		refresh((Object) inventoryDepartment, s);
	}
	
}
