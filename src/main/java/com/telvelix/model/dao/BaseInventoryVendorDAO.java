package com.telvelix.model.dao;

import com.telvelix.model.InventoryVendor;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Base data access for InventoryVendor. Each typed method casts or widens values and forwards to
 * _RootDAO with getReferenceClass().
 */
public abstract class BaseInventoryVendorDAO extends _RootDAO {
	public static InventoryVendorDAO instance;

	/**
	 * The DAO is built on the first call and then reused, so one InventoryVendorDAO is shared by
	 * all callers.
	 */
	public static InventoryVendorDAO getInstance() {
		if (null == instance) instance = new InventoryVendorDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.InventoryVendor.class;
	}

	/**
	 * Vendors default to ascending order by the property name. That property must stay mapped, or
	 * queries using this order fail.
	 */
	public Order getDefaultOrder() {
		return Order.asc("name");
	}

	/**
	 * Cast the object as a com.telvelix.model.InventoryVendor
	 */
	public InventoryVendor cast(Object object) {
		// A null argument returns null. An argument that is not an InventoryVendor throws
		// ClassCastException.
		return (InventoryVendor) object;
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryVendor
	 * from the database
	 */
	public InventoryVendor get(String id) throws HibernateException {
		return (InventoryVendor) get(getReferenceClass(), id);
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryVendor
	 * from the database
	 */
	public InventoryVendor get(String id, Session s) throws HibernateException {
		return (InventoryVendor) get(getReferenceClass(), id, s);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryVendor that is pointing to
	 * an existing database row (use this to help with performance)
	 */
	public InventoryVendor load(String id) throws HibernateException {
		return (InventoryVendor) load(getReferenceClass(), id);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryVendor that is pointing to
	 * an existing database row (use this to help with performance)
	 */
	public InventoryVendor load(String id, Session s) throws HibernateException {
		return (InventoryVendor) load(getReferenceClass(), id, s);
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryVendor
	 * from the database
	 */
	public InventoryVendor loadInitialize(String id, Session s) throws HibernateException {
		InventoryVendor obj = load(id, s);
		// The vendor row is read now, while s is open, so the result does not depend on the
		// session afterwards.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryVendor
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryVendor> findAll() {
		// The inherited result is passed out as a typed list without checking its elements.
		return super.findAll();
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryVendor
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryVendor> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryVendor
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryVendor> findAll(Session s, Order defaultOrder) {

		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the transient instance of com.telvelix.model.InventoryVendor
	 */
	public String save(com.telvelix.model.InventoryVendor inventoryVendor)
			throws HibernateException {
		// The identifier is cast to String, so vendor ids must be mapped as strings.
		return (String) super.save(inventoryVendor);
	}

	/**
	 * Save the transient instance of com.telvelix.model.InventoryVendor
	 */
	public String save(com.telvelix.model.InventoryVendor inventoryVendor, Session s)
			throws HibernateException {
		// The Object cast selects the inherited save. Without it, this overload would call itself
		// endlessly.
		return (String) save((Object) inventoryVendor, s);
	}

	/**
	 * Save or update the transient instance of com.telvelix.model.InventoryVendor
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryVendor inventoryVendor)
			throws HibernateException {
		saveOrUpdate((Object) inventoryVendor);
	}

	/**
	 * Save or update the transient instance of com.telvelix.model.InventoryVendor
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryVendor inventoryVendor, Session s)
			throws HibernateException {
		saveOrUpdate((Object) inventoryVendor, s);
	}

	/**
	 * Update the persistent instance of com.telvelix.model.InventoryVendor
	 */
	public void update(com.telvelix.model.InventoryVendor inventoryVendor)
			throws HibernateException {
		update((Object) inventoryVendor);
	}

	/**
	 * Update the persistent instance of com.telvelix.model.InventoryVendor
	 */
	public void update(com.telvelix.model.InventoryVendor inventoryVendor, Session s)
			throws HibernateException {
		update((Object) inventoryVendor, s);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryVendor
	 */
	public void delete(String id) throws HibernateException {
		// obj is declared as Object so that delete(obj) resolves to the inherited delete(Object),
		// not to delete(String) or delete(InventoryVendor).
		Object obj = load(id);
		delete(obj);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryVendor
	 */
	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryVendor
	 */
	public void delete(com.telvelix.model.InventoryVendor inventoryVendor)
			throws HibernateException {
		delete((Object) inventoryVendor);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryVendor
	 */
	public void delete(com.telvelix.model.InventoryVendor inventoryVendor, Session s)
			throws HibernateException {
		delete((Object) inventoryVendor, s);
	}

	/**
	 * Refresh the instance of com.telvelix.model.InventoryVendor from the database
	 */
	public void refresh(com.telvelix.model.InventoryVendor inventoryVendor, Session s)
			throws HibernateException {
		refresh((Object) inventoryVendor, s);
	}

}
