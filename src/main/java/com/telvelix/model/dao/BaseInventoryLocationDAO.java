/*
 * Typed data access for InventoryLocation records, built on _RootDAO's untyped persistence
 * methods, with name ascending as its default order. Reads pass InventoryLocation.class and a
 * String key up and cast the result back. Writes, deletes and refreshes pass the entity as Object
 * so the inherited methods run. Each operation has a variant that works in a caller-supplied
 * Session. getInstance() returns one shared DAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.InventoryLocation;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseInventoryLocationDAO extends _RootDAO  {
	
	/**
	 * Cached singleton reference; public and non-final, so it can be reassigned from outside.
	 */
	public static InventoryLocationDAO instance;
	
	public BaseInventoryLocationDAO() {}

	/**
	 * Builds the DAO on the first call, while the field is null, and returns the cached object
	 * afterwards.
	 */
	public static InventoryLocationDAO getInstance() {
		if (null == instance) instance = new InventoryLocationDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return InventoryLocation.class;
	}

	/**
	 * Sorts ascending by the name property; locations named Store, Bar and Cellar come back as
	 * Bar, Cellar, Store wherever this order is applied.
	 */
	public Order getDefaultOrder() {
		return Order.asc("name");
	}

	public InventoryLocation cast(Object object) {
		return (InventoryLocation) object;
	}
	
	public InventoryLocation get(String key) throws HibernateException {
		return (InventoryLocation) get(getReferenceClass(), key);
	}

	public InventoryLocation get(String key, Session s) throws HibernateException {
		return (InventoryLocation) get(getReferenceClass(), key, s);
	}

	public InventoryLocation load(String key) throws HibernateException {
		return (InventoryLocation) load(getReferenceClass(), key);
	}

	public InventoryLocation load(String key, Session s) throws HibernateException {
		return (InventoryLocation) load(getReferenceClass(), key, s);
	}
	
	/**
	 * Loads by key in session s and initializes an unloaded proxy right away, so the location can
	 * be used after s is closed; s must still be open here.
	 */
	public InventoryLocation loadInitialize(String key, Session s) throws HibernateException {
		InventoryLocation obj = load(key, s);
		if(!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<InventoryLocation> findAll() {
		return super.findAll();
	}


	public List<InventoryLocation> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<InventoryLocation> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	/**
	 * Casts the generated identifier to String; a location mapped with another key type would
	 * throw ClassCastException here.
	 */
	public String save(InventoryLocation inventoryLocation) throws HibernateException {
		return (String) super.save(inventoryLocation);
	}

	/**
	 * Without the (Object) upcast this would bind to this same overload and recurse without end.
	 */
	public String save(InventoryLocation inventoryLocation, Session s) throws HibernateException {
		return (String) save((Object) inventoryLocation, s);
	}

	public void saveOrUpdate(InventoryLocation inventoryLocation) throws HibernateException {
		saveOrUpdate((Object) inventoryLocation);
	}

	public void saveOrUpdate(InventoryLocation inventoryLocation, Session s) throws HibernateException {
		saveOrUpdate((Object) inventoryLocation, s);
	}

	public void update(InventoryLocation inventoryLocation) throws HibernateException {
		update((Object) inventoryLocation);
	}

	public void update(InventoryLocation inventoryLocation, Session s) throws HibernateException {
		update((Object) inventoryLocation, s);
	}

	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	/**
	 * Looks up and deletes within the same caller session s, so the removed object is one that s
	 * manages.
	 */
	public void delete(String key, Session s)  throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(InventoryLocation inventoryLocation) throws HibernateException {
		delete((Object) inventoryLocation);
	}
	
	public void delete(InventoryLocation inventoryLocation, Session s) throws HibernateException {
		delete((Object) inventoryLocation, s);
	}
	
	public void refresh(InventoryLocation inventoryLocation, Session s) throws HibernateException {
		refresh((Object) inventoryLocation, s);
	}
	
}
