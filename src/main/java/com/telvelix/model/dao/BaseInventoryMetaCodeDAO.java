/*
 * Typed data access for InventoryMetaCode records, built on the untyped persistence methods
 * inherited from _RootDAO. get and load pass getReferenceClass() with a String key and cast what
 * returns. Save, update, delete and refresh hand the entity up as Object so the inherited overload
 * handles it. Two-argument forms use the caller's Session. getInstance() hands out one shared DAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.InventoryMetaCode;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseInventoryMetaCodeDAO extends _RootDAO  {
	
	/**
	 * Single shared DAO, stored the first time getInstance() runs.
	 */
	public static InventoryMetaCodeDAO instance;
	
	public BaseInventoryMetaCodeDAO() {}

	/**
	 * A null field means no DAO has been made yet, so one is created and stored; later calls
	 * return the stored object.
	 */
	public static InventoryMetaCodeDAO getInstance() {
		if (null == instance) instance = new InventoryMetaCodeDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return InventoryMetaCode.class;
	}

	/**
	 * Null here means this entity defines no default sort order.
	 */
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Narrows an untyped object to InventoryMetaCode; null stays null, and any other type throws
	 * ClassCastException.
	 */
	public InventoryMetaCode cast(Object object) {
		return (InventoryMetaCode) object;
	}
	
	public InventoryMetaCode get(String key) throws HibernateException {
		return (InventoryMetaCode) get(getReferenceClass(), key);
	}

	public InventoryMetaCode get(String key, Session s) throws HibernateException {
		return (InventoryMetaCode) get(getReferenceClass(), key, s);
	}

	public InventoryMetaCode load(String key) throws HibernateException {
		return (InventoryMetaCode) load(getReferenceClass(), key);
	}

	public InventoryMetaCode load(String key, Session s) throws HibernateException {
		return (InventoryMetaCode) load(getReferenceClass(), key, s);
	}
	
	/**
	 * Loads by key in session s and fills an uninitialized proxy immediately, so the code can be
	 * read after s is closed; s has to be open for this.
	 */
	public InventoryMetaCode loadInitialize(String key, Session s) throws HibernateException {
		InventoryMetaCode obj = load(key, s);
		if(!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<InventoryMetaCode> findAll() {
		return super.findAll();
	}


	public List<InventoryMetaCode> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<InventoryMetaCode> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	/**
	 * The identifier from super.save is cast to String, which assumes this entity's key is a
	 * String.
	 */
	public String save(InventoryMetaCode inventoryMetaCode) throws HibernateException {
		return (String) super.save(inventoryMetaCode);
	}

	public String save(InventoryMetaCode inventoryMetaCode, Session s) throws HibernateException {
		return (String) save((Object) inventoryMetaCode, s);
	}

	public void saveOrUpdate(InventoryMetaCode inventoryMetaCode) throws HibernateException {
		saveOrUpdate((Object) inventoryMetaCode);
	}

	public void saveOrUpdate(InventoryMetaCode inventoryMetaCode, Session s) throws HibernateException {
		saveOrUpdate((Object) inventoryMetaCode, s);
	}

	public void update(InventoryMetaCode inventoryMetaCode) throws HibernateException {
		update((Object) inventoryMetaCode);
	}

	public void update(InventoryMetaCode inventoryMetaCode, Session s) throws HibernateException {
		update((Object) inventoryMetaCode, s);
	}

	/**
	 * The key is turned into an object with load(key) first, because the inherited delete takes
	 * the entity itself.
	 */
	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	public void delete(String key, Session s)  throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(InventoryMetaCode inventoryMetaCode) throws HibernateException {
		delete((Object) inventoryMetaCode);
	}
	
	public void delete(InventoryMetaCode inventoryMetaCode, Session s) throws HibernateException {
		delete((Object) inventoryMetaCode, s);
	}
	
	/**
	 * The (Object) upcast routes this to the inherited refresh in session s; the typed argument
	 * would resolve back to this method.
	 */
	public void refresh(InventoryMetaCode inventoryMetaCode, Session s) throws HibernateException {
		refresh((Object) inventoryMetaCode, s);
	}
	
}
