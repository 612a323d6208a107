package com.telvelix.model.dao;

import com.telvelix.model.InventoryUnit;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Base data access for InventoryUnit. The typed wrappers cast results and pass getReferenceClass()
 * down to _RootDAO.
 */
public abstract class BaseInventoryUnitDAO extends _RootDAO {
	public static InventoryUnitDAO instance;

	/**
	 * The DAO is made on the first call and reused, so one InventoryUnitDAO serves every caller.
	 */
	public static InventoryUnitDAO getInstance() {
		if (null == instance) instance = new InventoryUnitDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.InventoryUnit.class;
	}

	/**
	 * Units default to ascending order by the property name. The entity must keep a mapped
	 * property of that name, or queries using this order fail.
	 */
	public Order getDefaultOrder() {
		return Order.asc("name");
	}

	/**
	 * Cast the object as a com.telvelix.model.InventoryUnit
	 */
	public InventoryUnit cast(Object object) {
		// A null argument returns null. Any object that is not an InventoryUnit throws
		// ClassCastException.
		return (InventoryUnit) object;
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryUnit from the database
	 */
	public InventoryUnit get(String id) throws HibernateException {
		return (InventoryUnit) get(getReferenceClass(), id);
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryUnit from the database
	 */
	public InventoryUnit get(String id, Session s) throws HibernateException {
		return (InventoryUnit) get(getReferenceClass(), id, s);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryUnit that is pointing to an existing database row (use this to help with performance)
	 */
	public InventoryUnit load(String id) throws HibernateException {
		return (InventoryUnit) load(getReferenceClass(), id);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryUnit that is pointing to an existing database row (use this to help with performance)
	 */
	public InventoryUnit load(String id, Session s) throws HibernateException {
		return (InventoryUnit) load(getReferenceClass(), id, s);
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryUnit from the database
	 */
	public InventoryUnit loadInitialize(String id, Session s) throws HibernateException {
		InventoryUnit obj = load(id, s);
		// Reading the row here, while s is open, lets the returned unit be used after the session
		// ends.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryUnit
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryUnit> findAll() {
		// The inherited result is returned as a typed list with no element check.
		return super.findAll();
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryUnit
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryUnit> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryUnit
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryUnit> findAll(Session s, Order defaultOrder) {

		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the transient instance of com.telvelix.model.InventoryUnit
	 */
	public String save(com.telvelix.model.InventoryUnit inventoryUnit) throws HibernateException {
		// The identifier is cast to String, so unit ids must be mapped as strings.
		return (String) super.save(inventoryUnit);
	}

	/**
	 * Save the transient instance of com.telvelix.model.InventoryUnit
	 */
	public String save(com.telvelix.model.InventoryUnit inventoryUnit, Session s)
			throws HibernateException {
		// The Object cast reaches the inherited save. Without it, this method would call itself
		// forever.
		return (String) save((Object) inventoryUnit, s);
	}

	/**
	 * Save or update the transient instance of com.telvelix.model.InventoryUnit
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryUnit inventoryUnit) throws HibernateException {
		saveOrUpdate((Object) inventoryUnit);
	}

	/**
	 * Save or update the transient instance of com.telvelix.model.InventoryUnit
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryUnit inventoryUnit, Session s)
			throws HibernateException {
		saveOrUpdate((Object) inventoryUnit, s);
	}

	/**
	 * Update the persistent instance of com.telvelix.model.InventoryUnit
	 */
	public void update(com.telvelix.model.InventoryUnit inventoryUnit) throws HibernateException {
		update((Object) inventoryUnit);
	}

	/**
	 * Update the persistent instance of com.telvelix.model.InventoryUnit
	 */
	public void update(com.telvelix.model.InventoryUnit inventoryUnit, Session s)
			throws HibernateException {
		update((Object) inventoryUnit, s);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryUnit
	 */
	public void delete(String id) throws HibernateException {
		// obj is typed as Object so that delete(obj) goes to the inherited delete(Object), not to
		// delete(String) or delete(InventoryUnit).
		Object obj = load(id);
		delete(obj);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryUnit
	 */
	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryUnit
	 */
	public void delete(com.telvelix.model.InventoryUnit inventoryUnit) throws HibernateException {
		delete((Object) inventoryUnit);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryUnit
	 */
	public void delete(com.telvelix.model.InventoryUnit inventoryUnit, Session s)
			throws HibernateException {
		delete((Object) inventoryUnit, s);
	}

	/**
	 * Refresh the instance of com.telvelix.model.InventoryUnit from the database
	 */
	public void refresh(com.telvelix.model.InventoryUnit inventoryUnit, Session s)
			throws HibernateException {
		refresh((Object) inventoryUnit, s);
	}

}
