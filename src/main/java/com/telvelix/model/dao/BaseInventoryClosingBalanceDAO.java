/*
 * Typed data access for InventoryClosingBalance records, built on the untyped persistence methods
 * of _RootDAO. Lookups send getReferenceClass() and a String key to the inherited get or load and
 * narrow the result with a cast. Saves, updates, deletes and refreshes upcast the entity to Object
 * so the inherited overload is chosen. Every operation has a form that runs in a caller-supplied
 * Session. getInstance() returns one shared DAO.
 */
package com.telvelix.model.dao;

import com.telvelix.model.InventoryClosingBalance;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseInventoryClosingBalanceDAO extends _RootDAO  {
	
	/**
	 * Holds the single shared DAO; it is null until getInstance() first runs.
	 */
	public static InventoryClosingBalanceDAO instance;
	
	public BaseInventoryClosingBalanceDAO() {}

	/**
	 * First call: the field is null, so a new InventoryClosingBalanceDAO is stored. Every later
	 * call returns that stored object.
	 */
	public static InventoryClosingBalanceDAO getInstance() {
		if (null == instance) instance = new InventoryClosingBalanceDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return InventoryClosingBalance.class;
	}

	/**
	 * Returns null, so this entity defines no default sort order.
	 */
	public Order getDefaultOrder() {
		return null;
	}

	public InventoryClosingBalance cast(Object object) {
		return (InventoryClosingBalance) object;
	}
	
	public InventoryClosingBalance get(String key) throws HibernateException {
		return (InventoryClosingBalance) get(getReferenceClass(), key);
	}

	public InventoryClosingBalance get(String key, Session s) throws HibernateException {
		return (InventoryClosingBalance) get(getReferenceClass(), key, s);
	}

	public InventoryClosingBalance load(String key) throws HibernateException {
		return (InventoryClosingBalance) load(getReferenceClass(), key);
	}

	public InventoryClosingBalance load(String key, Session s) throws HibernateException {
		return (InventoryClosingBalance) load(getReferenceClass(), key, s);
	}
	
	/**
	 * Loads by key within session s and, only if the result is an uninitialized proxy, fetches its
	 * state at once, so the balance can be read after s is closed; s must still be open.
	 */
	public InventoryClosingBalance loadInitialize(String key, Session s) throws HibernateException {
		InventoryClosingBalance obj = load(key, s);
		if(!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	public List<InventoryClosingBalance> findAll() {
		return super.findAll();
	}


	public List<InventoryClosingBalance> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<InventoryClosingBalance> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	}


	/**
	 * super.save hands back the identifier as Object; the String cast relies on this entity having
	 * a String key and throws ClassCastException otherwise.
	 */
	public String save(InventoryClosingBalance inventoryClosingBalance) throws HibernateException {
		return (String) super.save(inventoryClosingBalance);
	}

	/**
	 * The (Object) upcast makes this call the inherited two-argument save; passing the typed
	 * entity would recurse into this method.
	 */
	public String save(InventoryClosingBalance inventoryClosingBalance, Session s) throws HibernateException {
		return (String) save((Object) inventoryClosingBalance, s);
	}

	public void saveOrUpdate(InventoryClosingBalance inventoryClosingBalance) throws HibernateException {
		saveOrUpdate((Object) inventoryClosingBalance);
	}

	public void saveOrUpdate(InventoryClosingBalance inventoryClosingBalance, Session s) throws HibernateException {
		saveOrUpdate((Object) inventoryClosingBalance, s);
	}

	public void update(InventoryClosingBalance inventoryClosingBalance) throws HibernateException {
		update((Object) inventoryClosingBalance);
	}

	public void update(InventoryClosingBalance inventoryClosingBalance, Session s) throws HibernateException {
		update((Object) inventoryClosingBalance, s);
	}

	/**
	 * The key becomes an object through load(key) first, since delete needs the entity itself.
	 */
	public void delete(String key) throws HibernateException {
		Object obj = load(key);
		delete(obj);
	}

	/**
	 * Load and delete both use the caller's session s, so the object being removed belongs to that
	 * session.
	 */
	public void delete(String key, Session s)  throws HibernateException {
		Object obj = load(key, s);
		delete(obj, s);
	}

	public void delete(InventoryClosingBalance inventoryClosingBalance) throws HibernateException {
		delete((Object) inventoryClosingBalance);
	}
	
	public void delete(InventoryClosingBalance inventoryClosingBalance, Session s) throws HibernateException {
		delete((Object) inventoryClosingBalance, s);
	}
	
	public void refresh(InventoryClosingBalance inventoryClosingBalance, Session s) throws HibernateException {
		refresh((Object) inventoryClosingBalance, s);
	}
	
}
