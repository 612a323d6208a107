package com.telvelix.model.dao;

import com.telvelix.model.InventoryStockUnit;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Base data access for InventoryStockUnit. Every typed method narrows or widens its argument and
 * delegates to _RootDAO with getReferenceClass().
 */
public abstract class BaseInventoryStockUnitDAO extends _RootDAO {
	public static InventoryStockUnitDAO instance;

	/**
	 * The DAO is built lazily on the first call, and the same InventoryStockUnitDAO is returned
	 * after that.
	 */
	public static InventoryStockUnitDAO getInstance() {
		if (null == instance) instance = new InventoryStockUnitDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.InventoryStockUnit.class;
	}

	/**
	 * This entity has no default ordering.
	 */
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Cast the object as a com.telvelix.model.InventoryStockUnit
	 */
	public InventoryStockUnit cast(Object object) {
		// A null argument passes through unchanged. A non-InventoryStockUnit argument throws
		// ClassCastException.
		return (InventoryStockUnit) object;
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryStockUnit from the database
	 */
	public InventoryStockUnit get(String id) throws HibernateException {
		return (InventoryStockUnit) get(getReferenceClass(), id);
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryStockUnit from the database
	 */
	public InventoryStockUnit get(String id, Session s) throws HibernateException {
		return (InventoryStockUnit) get(getReferenceClass(), id, s);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryStockUnit that is pointing to an existing database row (use this to help with performance)
	 */
	public InventoryStockUnit load(String id) throws HibernateException {
		return (InventoryStockUnit) load(getReferenceClass(), id);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryStockUnit that is pointing to an existing database row (use this to help with performance)
	 */
	public InventoryStockUnit load(String id, Session s) throws HibernateException {
		return (InventoryStockUnit) load(getReferenceClass(), id, s);
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryStockUnit from the database
	 */
	public InventoryStockUnit loadInitialize(String id, Session s) throws HibernateException {
		InventoryStockUnit obj = load(id, s);
		// An uninitialized reference is filled from the database here, while s is still open, so
		// it stays readable after s closes.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryStockUnit
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryStockUnit> findAll() {
		// The inherited result is exposed as a typed list with no runtime check on its elements.
		return super.findAll();
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryStockUnit
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryStockUnit> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryStockUnit
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryStockUnit> findAll(Session s, Order defaultOrder) {
	
		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the transient instance of com.telvelix.model.InventoryStockUnit
	 */
	public String save(com.telvelix.model.InventoryStockUnit inventoryStockUnit)
			throws HibernateException {
		// The generated identifier is cast to String, so the entity's id must be a string.
		return (String) super.save(inventoryStockUnit);
	}

	/**
	 * Save the transient instance of com.telvelix.model.InventoryStockUnit
	 */
	public String save(com.telvelix.model.InventoryStockUnit inventoryStockUnit, Session s)
			throws HibernateException {
		// Widening to Object reaches the inherited save. Without the cast, overload resolution
		// would pick this method again and recurse.
		return (String) save((Object) inventoryStockUnit, s);
	}

	/**
	 * Save or update the transient instance of com.telvelix.model.InventoryStockUnit
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryStockUnit inventoryStockUnit)
			throws HibernateException {
		saveOrUpdate((Object) inventoryStockUnit);
	}

	/**
	 * Save or update the transient instance of com.telvelix.model.InventoryStockUnit
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryStockUnit inventoryStockUnit, Session s)
			throws HibernateException {
		// The Object cast picks the inherited saveOrUpdate rather than recursing into this
		// overload.
		saveOrUpdate((Object) inventoryStockUnit, s);
	}

	/**
	 * Update the persistent instance of com.telvelix.model.InventoryStockUnit
	 */
	public void update(com.telvelix.model.InventoryStockUnit inventoryStockUnit)
			throws HibernateException {
		update((Object) inventoryStockUnit);
	}

	/**
	 * Update the persistent instance of com.telvelix.model.InventoryStockUnit
	 */
	public void update(com.telvelix.model.InventoryStockUnit inventoryStockUnit, Session s)
			throws HibernateException {
		update((Object) inventoryStockUnit, s);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryStockUnit
	 */
	public void delete(String id) throws HibernateException {
		// obj has Object type so that delete(obj) binds only to the inherited delete(Object), not
		// to the String or entity overloads here.
		Object obj = load(id);
		delete(obj);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryStockUnit
	 */
	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryStockUnit
	 */
	public void delete(com.telvelix.model.InventoryStockUnit inventoryStockUnit)
			throws HibernateException {
		delete((Object) inventoryStockUnit);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryStockUnit
	 */
	public void delete(com.telvelix.model.InventoryStockUnit inventoryStockUnit, Session s)
			throws HibernateException {
		delete((Object) inventoryStockUnit, s);
	}

	/**
	 * Refresh the instance of com.telvelix.model.InventoryStockUnit from the database
	 */
	public void refresh(com.telvelix.model.InventoryStockUnit inventoryStockUnit, Session s)
			throws HibernateException {
		refresh((Object) inventoryStockUnit, s);
	}

}
