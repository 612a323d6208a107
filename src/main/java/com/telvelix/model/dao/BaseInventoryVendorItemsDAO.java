package com.telvelix.model.dao;

import com.telvelix.model.InventoryVendorItems;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Base data access for InventoryVendorItems. The typed methods cast results and delegate to
 * _RootDAO with getReferenceClass().
 */
public abstract class BaseInventoryVendorItemsDAO extends _RootDAO {
	public static InventoryVendorItemsDAO instance;

	/**
	 * The DAO is created on the first call and returned from instance after that, so every caller
	 * shares one InventoryVendorItemsDAO.
	 */
	public static InventoryVendorItemsDAO getInstance() {
		if (null == instance) instance = new InventoryVendorItemsDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.InventoryVendorItems.class;
	}

	/**
	 * No default sort order is defined for this entity.
	 */
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Cast the object as a com.telvelix.model.InventoryVendorItems
	 */
	public InventoryVendorItems cast(Object object) {
		// A null argument passes through as null. Any other type throws ClassCastException.
		return (InventoryVendorItems) object;
	}

	/**
	 * Load and initialize a persistent instance of
	 * com.telvelix.model.InventoryVendorItems from the database
	 */
	public InventoryVendorItems get(String id) throws HibernateException {
		return (InventoryVendorItems) get(getReferenceClass(), id);
	}

	/**
	 * Load and initialize a persistent instance of
	 * com.telvelix.model.InventoryVendorItems from the database
	 */
	public InventoryVendorItems get(String id, Session s) throws HibernateException {
		return (InventoryVendorItems) get(getReferenceClass(), id, s);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryVendorItems
	 * that is pointing to an existing database row (use this to help with
	 * performance)
	 */
	public InventoryVendorItems load(String id) throws HibernateException {
		return (InventoryVendorItems) load(getReferenceClass(), id);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryVendorItems
	 * that is pointing to an existing database row (use this to help with
	 * performance)
	 */
	public InventoryVendorItems load(String id, Session s) throws HibernateException {
		return (InventoryVendorItems) load(getReferenceClass(), id, s);
	}

	/**
	 * Load and initialize a persistent instance of
	 * com.telvelix.model.InventoryVendorItems from the database
	 */
	public InventoryVendorItems loadInitialize(String id, Session s) throws HibernateException {
		InventoryVendorItems obj = load(id, s);
		// The row is read here, inside s, so the returned object remains usable once s has closed.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all persistent instances of
	 * com.telvelix.model.InventoryVendorItems
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryVendorItems> findAll() {
		// The inherited list is returned as List<InventoryVendorItems> with no element check.
		return super.findAll();
	}

	/**
	 * Return all persistent instances of
	 * com.telvelix.model.InventoryVendorItems
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryVendorItems> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all persistent instances of
	 * com.telvelix.model.InventoryVendorItems
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryVendorItems> findAll(Session s, Order defaultOrder) {

		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the transient instance of
	 * com.telvelix.model.InventoryVendorItems
	 */
	public String save(com.telvelix.model.InventoryVendorItems inventoryVendorItems)
			throws HibernateException {
		// The identifier from the inherited save is cast to String, so ids for this entity must be
		// mapped as strings.
		return (String) super.save(inventoryVendorItems);
	}

	/**
	 * Save the transient instance of
	 * com.telvelix.model.InventoryVendorItems
	 */
	public String save(com.telvelix.model.InventoryVendorItems inventoryVendorItems, Session s)
			throws HibernateException {
		// Casting to Object reaches the inherited save. Without the cast, overload resolution
		// would choose this method and recurse.
		return (String) save((Object) inventoryVendorItems, s);
	}

	/**
	 * Save or update the transient instance of
	 * com.telvelix.model.InventoryVendorItems
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryVendorItems inventoryVendorItems)
			throws HibernateException {
		saveOrUpdate((Object) inventoryVendorItems);
	}

	/**
	 * Save or update the transient instance of
	 * com.telvelix.model.InventoryVendorItems
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryVendorItems inventoryVendorItems, Session s)
			throws HibernateException {
		saveOrUpdate((Object) inventoryVendorItems, s);
	}

	/**
	 * Update the persistent instance of
	 * com.telvelix.model.InventoryVendorItems
	 */
	public void update(com.telvelix.model.InventoryVendorItems inventoryVendorItems)
			throws HibernateException {
		update((Object) inventoryVendorItems);
	}

	/**
	 * Update the persistent instance of
	 * com.telvelix.model.InventoryVendorItems
	 */
	public void update(com.telvelix.model.InventoryVendorItems inventoryVendorItems, Session s)
			throws HibernateException {
		update((Object) inventoryVendorItems, s);
	}

	/**
	 * Delete the persistent instance of
	 * com.telvelix.model.InventoryVendorItems
	 */
	public void delete(String id) throws HibernateException {
		// The Object type of obj makes delete(obj) bind to the inherited delete(Object) instead of
		// delete(String).
		Object obj = load(id);
		delete(obj);
	}

	/**
	 * Delete the persistent instance of
	 * com.telvelix.model.InventoryVendorItems
	 */
	public void delete(String id, Session s) throws HibernateException {
		// The reference is loaded and deleted in the same session s.
		Object obj = load(id, s);
		delete(obj, s);
	}

	/**
	 * Delete the persistent instance of
	 * com.telvelix.model.InventoryVendorItems
	 */
	public void delete(com.telvelix.model.InventoryVendorItems inventoryVendorItems)
			throws HibernateException {
		delete((Object) inventoryVendorItems);
	}

	/**
	 * Delete the persistent instance of
	 * com.telvelix.model.InventoryVendorItems
	 */
	public void delete(com.telvelix.model.InventoryVendorItems inventoryVendorItems, Session s)
			throws HibernateException {
		delete((Object) inventoryVendorItems, s);
	}

	/**
	 * Refresh the instance of com.telvelix.model.InventoryVendorItems from
	 * the database
	 */
	public void refresh(com.telvelix.model.InventoryVendorItems inventoryVendorItems, Session s)
			throws HibernateException {
		refresh((Object) inventoryVendorItems, s);
	}

}
