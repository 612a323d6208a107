package com.telvelix.model.dao;

import com.telvelix.model.InventoryUnitGroup;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Base data access for InventoryUnitGroup. The typed methods cast results and forward to _RootDAO
 * with getReferenceClass().
 */
public abstract class BaseInventoryUnitGroupDAO extends _RootDAO {
	public static InventoryUnitGroupDAO instance;

	/**
	 * The DAO is created on the first call and kept in instance, so all callers share one
	 * InventoryUnitGroupDAO.
	 */
	public static InventoryUnitGroupDAO getInstance() {
		if (null == instance) instance = new InventoryUnitGroupDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.InventoryUnitGroup.class;
	}

	/**
	 * Groups default to ascending order by the property name. Renaming or unmapping that property
	 * makes queries using this order fail.
	 */
	public Order getDefaultOrder() {
		return Order.asc("name");
	}

	/**
	 * Cast the object as a com.telvelix.model.InventoryUnitGroup
	 */
	public InventoryUnitGroup cast(Object object) {
		// A null argument passes through unchanged. A value of another type throws
		// ClassCastException.
		return (InventoryUnitGroup) object;
	}

	/**
	 * Load and initialize a persistent instance of
	 * com.telvelix.model.InventoryUnitGroup from the database
	 */
	public InventoryUnitGroup get(String id) throws HibernateException {
		return (InventoryUnitGroup) get(getReferenceClass(), id);
	}

	/**
	 * Load and initialize a persistent instance of
	 * com.telvelix.model.InventoryUnitGroup from the database
	 */
	public InventoryUnitGroup get(String id, Session s) throws HibernateException {
		return (InventoryUnitGroup) get(getReferenceClass(), id, s);
	}

	/**
	 * Create a "fake" instance of
	 * com.telvelix.model.InventoryUnitGroup that is pointing to an existing
	 * database row (use this to help with performance)
	 */
	public InventoryUnitGroup load(String id) throws HibernateException {
		return (InventoryUnitGroup) load(getReferenceClass(), id);
	}

	/**
	 * Create a "fake" instance of
	 * com.telvelix.model.InventoryUnitGroup that is pointing to an existing
	 * database row (use this to help with performance)
	 */
	public InventoryUnitGroup load(String id, Session s) throws HibernateException {
		return (InventoryUnitGroup) load(getReferenceClass(), id, s);
	}

	/**
	 * Load and initialize a persistent instance of
	 * com.telvelix.model.InventoryUnitGroup from the database
	 */
	public InventoryUnitGroup loadInitialize(String id, Session s) throws HibernateException {
		InventoryUnitGroup obj = load(id, s);
		// The group is read from the database now, within s, so its fields are available after s
		// closes.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all persistent instances of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryUnitGroup> findAll() {
		// The inherited list is returned as List<InventoryUnitGroup> with no runtime check of its
		// contents.
		return super.findAll();
	}

	/**
	 * Return all persistent instances of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryUnitGroup> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all persistent instances of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryUnitGroup> findAll(Session s, Order defaultOrder) {

		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the transient instance of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	public String save(com.telvelix.model.InventoryUnitGroup inventoryUnitGroup)
			throws HibernateException {
		// The identifier from the inherited save is cast to String, so group ids must be mapped as
		// strings.
		return (String) super.save(inventoryUnitGroup);
	}

	/**
	 * Save the transient instance of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	public String save(com.telvelix.model.InventoryUnitGroup inventoryUnitGroup, Session s)
			throws HibernateException {
		// Widening to Object picks the inherited save. Left as the entity type, the call would
		// select this method and recurse.
		return (String) save((Object) inventoryUnitGroup, s);
	}

	/**
	 * Save or update the transient instance of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryUnitGroup inventoryUnitGroup)
			throws HibernateException {
		saveOrUpdate((Object) inventoryUnitGroup);
	}

	/**
	 * Save or update the transient instance of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryUnitGroup inventoryUnitGroup, Session s)
			throws HibernateException {
		// The Object cast reaches the inherited saveOrUpdate rather than this overload.
		saveOrUpdate((Object) inventoryUnitGroup, s);
	}

	/**
	 * Update the persistent instance of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	public void update(com.telvelix.model.InventoryUnitGroup inventoryUnitGroup)
			throws HibernateException {
		update((Object) inventoryUnitGroup);
	}

	/**
	 * Update the persistent instance of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	public void update(com.telvelix.model.InventoryUnitGroup inventoryUnitGroup, Session s)
			throws HibernateException {
		update((Object) inventoryUnitGroup, s);
	}

	/**
	 * Delete the persistent instance of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	public void delete(String id) throws HibernateException {
		// The static type Object binds delete(obj) to the inherited delete(Object) and keeps it
		// away from delete(String).
		Object obj = load(id);
		delete(obj);
	}

	/**
	 * Delete the persistent instance of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	public void delete(String id, Session s) throws HibernateException {
		// The reference is loaded in s and deleted in s, so both steps act in the same session.
		Object obj = load(id, s);
		delete(obj, s);
	}

	/**
	 * Delete the persistent instance of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	public void delete(com.telvelix.model.InventoryUnitGroup inventoryUnitGroup)
			throws HibernateException {
		delete((Object) inventoryUnitGroup);
	}

	/**
	 * Delete the persistent instance of
	 * com.telvelix.model.InventoryUnitGroup
	 */
	public void delete(com.telvelix.model.InventoryUnitGroup inventoryUnitGroup, Session s)
			throws HibernateException {
		delete((Object) inventoryUnitGroup, s);
	}

	/**
	 * Refresh the instance of
	 * com.telvelix.model.InventoryUnitGroup from the database
	 */
	public void refresh(com.telvelix.model.InventoryUnitGroup inventoryUnitGroup, Session s)
			throws HibernateException {
		refresh((Object) inventoryUnitGroup, s);
	}

}
