package com.telvelix.model.dao;

import com.telvelix.model.InventoryTransaction;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Base data access for InventoryTransaction. The typed methods exist to cast results and route
 * calls to _RootDAO with getReferenceClass().
 */
public abstract class BaseInventoryTransactionDAO extends _RootDAO {
	public static InventoryTransactionDAO instance;

	/**
	 * The DAO is created on the first request and then kept in instance, so every caller gets the
	 * same InventoryTransactionDAO.
	 */
	public static InventoryTransactionDAO getInstance() {
		if (null == instance) instance = new InventoryTransactionDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.InventoryTransaction.class;
	}

	/**
	 * No default sort order is given for transactions.
	 */
	public Order getDefaultOrder() {
		return null;
	}

	/**
	 * Cast the object as a com.telvelix.model.InventoryTransaction
	 */
	public InventoryTransaction cast(Object object) {
		// A null argument returns null. An object of the wrong type throws ClassCastException.
		return (InventoryTransaction) object;
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryTransaction
	 * from the database
	 */
	public InventoryTransaction get(String id) throws HibernateException {
		return (InventoryTransaction) get(getReferenceClass(), id);
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryTransaction
	 * from the database
	 */
	public InventoryTransaction get(String id, Session s) throws HibernateException {
		return (InventoryTransaction) get(getReferenceClass(), id, s);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryTransaction that is pointing to
	 * an existing database row (use this to help with performance)
	 */
	public InventoryTransaction load(String id) throws HibernateException {
		return (InventoryTransaction) load(getReferenceClass(), id);
	}

	/**
	 * Create a "fake" instance of com.telvelix.model.InventoryTransaction that is pointing to
	 * an existing database row (use this to help with performance)
	 */
	public InventoryTransaction load(String id, Session s) throws HibernateException {
		return (InventoryTransaction) load(getReferenceClass(), id, s);
	}

	/**
	 * Load and initialize a persistent instance of com.telvelix.model.InventoryTransaction
	 * from the database
	 */
	public InventoryTransaction loadInitialize(String id, Session s) throws HibernateException {
		InventoryTransaction obj = load(id, s);
		// If load gave back an uninitialized reference, its row is read now, within s, so no later
		// access needs the session.
		if (!Hibernate.isInitialized(obj)) {
			Hibernate.initialize(obj);
		}
		return obj;
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryTransaction
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryTransaction> findAll() {
		// The inherited list is handed out as List<InventoryTransaction> without checking its
		// elements.
		return super.findAll();
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryTransaction
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryTransaction> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	/**
	 * Return all persistent instances of com.telvelix.model.InventoryTransaction
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<InventoryTransaction> findAll(Session s, Order defaultOrder) {

		return super.findAll(s, defaultOrder);
	}

	/**
	 * Save the transient instance of com.telvelix.model.InventoryTransaction
	 */
	public String save(com.telvelix.model.InventoryTransaction inventoryTransaction)
			throws HibernateException {
		// The identifier returned by the inherited save is cast to String, so transaction ids must
		// be mapped as strings.
		return (String) super.save(inventoryTransaction);
	}

	/**
	 * Save the transient instance of com.telvelix.model.InventoryTransaction
	 */
	public String save(com.telvelix.model.InventoryTransaction inventoryTransaction, Session s)
			throws HibernateException {
		// Without the Object cast, this call would resolve to this same overload and recurse
		// without end.
		return (String) save((Object) inventoryTransaction, s);
	}

	/**
	 * Save or update the transient instance of com.telvelix.model.InventoryTransaction
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryTransaction inventoryTransaction)
			throws HibernateException {
		saveOrUpdate((Object) inventoryTransaction);
	}

	/**
	 * Save or update the transient instance of com.telvelix.model.InventoryTransaction
	 */
	public void saveOrUpdate(com.telvelix.model.InventoryTransaction inventoryTransaction, Session s)
			throws HibernateException {
		// The cast to Object routes to the inherited saveOrUpdate, not back into this method.
		saveOrUpdate((Object) inventoryTransaction, s);
	}

	/**
	 * Update the persistent instance of com.telvelix.model.InventoryTransaction
	 */
	public void update(com.telvelix.model.InventoryTransaction inventoryTransaction)
			throws HibernateException {
		update((Object) inventoryTransaction);
	}

	/**
	 * Update the persistent instance of com.telvelix.model.InventoryTransaction
	 */
	public void update(com.telvelix.model.InventoryTransaction inventoryTransaction, Session s)
			throws HibernateException {
		// The Object cast selects the inherited update and avoids self-recursion.
		update((Object) inventoryTransaction, s);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryTransaction
	 */
	public void delete(String id) throws HibernateException {
		// Declaring obj as Object makes delete(obj) bind to the inherited delete(Object) rather
		// than delete(String).
		Object obj = load(id);
		delete(obj);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryTransaction
	 */
	public void delete(String id, Session s) throws HibernateException {
		Object obj = load(id, s);
		delete(obj, s);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryTransaction
	 */
	public void delete(com.telvelix.model.InventoryTransaction inventoryTransaction)
			throws HibernateException {
		delete((Object) inventoryTransaction);
	}

	/**
	 * Delete the persistent instance of com.telvelix.model.InventoryTransaction
	 */
	public void delete(com.telvelix.model.InventoryTransaction inventoryTransaction, Session s)
			throws HibernateException {
		delete((Object) inventoryTransaction, s);
	}

	/**
	 * Refresh the instance of com.telvelix.model.InventoryTransaction from the database
	 */
	public void refresh(com.telvelix.model.InventoryTransaction inventoryTransaction, Session s)
			throws HibernateException {
		refresh((Object) inventoryTransaction, s);
	}

}
