package com.telvelix.model.dao;

import com.telvelix.model.InventoryStock;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Base data access for InventoryStock. Each typed method casts or widens its argument and hands
 * the work to _RootDAO, keyed by getReferenceClass().
 */
public abstract class BaseInventoryStockDAO extends _RootDAO {
	public static InventoryStockDAO instance;

	/**
	 * The DAO is created on the first call and reused after that, so all callers share one
	 * InventoryStockDAO.
	 */
	public static InventoryStockDAO getInstance() {
		if (null == instance) instance = new InventoryStockDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.InventoryStock.class;
	}

	/**
	 * No default sort order is supplied for this entity.
	 */
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Cast the object as a com.telvelix.model.InventoryStock
	 */
	public InventoryStock cast(Object object) {
		// A null argument comes back as null. An object of any other type throws
		// ClassCastException.
		return (InventoryStock) object;
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryStock from the database
	 */
	public InventoryStock get(String id) throws HibernateException {
		return (InventoryStock) get(getReferenceClass(), id);
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryStock from the database
	 */
	public InventoryStock get(String id, Session s) throws HibernateException {
		return (InventoryStock) get(getReferenceClass(), id, s);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryStock that is pointing to an existing database row (use this to help with performance)
	 */
	public InventoryStock load(String id) throws HibernateException {
		return (InventoryStock) load(getReferenceClass(), id);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryStock that is pointing to an existing database row (use this to help with performance)
	 */
	public InventoryStock load(String id, Session s) throws HibernateException {
		return (InventoryStock) load(getReferenceClass(), id, s);
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryStock from the database
	 */
	public InventoryStock loadInitialize(String id, Session s) throws HibernateException {
		InventoryStock obj = load(id, s);
		// This forces the row to be read now, while s is open, so later field access does not need
		// the session.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryStock
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryStock> findAll() {
		// The inherited list is returned as typed, without checking its elements.
		return super.findAll();
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryStock
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryStock> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryStock
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryStock> findAll(Session s, Order defaultOrder) {
	
		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the transient instance of com.telvelix.model.InventoryStock
	 */
	public String save(com.telvelix.model.InventoryStock inventoryStock) throws HibernateException {
		// The identifier is cast to String, so InventoryStock ids must be mapped as strings.
		return (String) super.save(inventoryStock);
	}

	/**
	 * Save the transient instance of com.telvelix.model.InventoryStock
	 */
	public String save(com.telvelix.model.InventoryStock inventoryStock, Session s) throws HibernateException {
		// The Object cast selects the inherited overload. Without it, this call would resolve to
		// this same method and recurse forever.
		return (String) save((Object) inventoryStock, s);
	}

	/**
	 * Save or update the transient instance of com.telvelix.model.InventoryStock
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryStock inventoryStock) throws HibernateException {
		saveOrUpdate((Object) inventoryStock);
	}

	/**
	 * Save or update the transient instance of com.telvelix.model.InventoryStock
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryStock inventoryStock, Session s)
			throws HibernateException {
		saveOrUpdate((Object) inventoryStock, s);
	}

	/**
	 * Update the persistent instance of com.telvelix.model.InventoryStock
	 */
	public void update(com.telvelix.model.InventoryStock inventoryStock) throws HibernateException {
		update((Object) inventoryStock);
	}

	/**
	 * Update the persistent instance of com.telvelix.model.InventoryStock
	 */
	public void update(com.telvelix.model.InventoryStock inventoryStock, Session s)
			throws HibernateException {
		update((Object) inventoryStock, s);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryStock
	 */
	public void delete(String id) throws HibernateException {
		// obj is declared as Object so that delete(obj) can only bind to the inherited
		// delete(Object), not to delete(String) or delete(InventoryStock).
		Object obj = load(id);
		delete(obj);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryStock
	 */
	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryStock
	 */
	public void delete(com.telvelix.model.InventoryStock inventoryStock) throws HibernateException {
		delete((Object) inventoryStock);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryStock
	 */
	public void delete(com.telvelix.model.InventoryStock inventoryStock, Session s)
			throws HibernateException {
		delete((Object) inventoryStock, s);
	}

	/**
	 * Refresh the instance of com.telvelix.model.InventoryStock from the database
	 */
	public void refresh(com.telvelix.model.InventoryStock inventoryStock, Session s)
			throws HibernateException {
		refresh((Object) inventoryStock, s);
	}

}
