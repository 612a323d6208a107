package com.telvelix.model.dao;

import com.telvelix.model.InventoryTransaction;

/**
 * The generated part of the InventoryTransaction DAO: the shared instance and the typed operations.
 */
public abstract class BaseInventoryTransactionDAO extends _RootDAO {

	public static InventoryTransactionDAO instance;

	public static InventoryTransactionDAO getInstance() {
		if (null == instance) {
			instance = new InventoryTransactionDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return InventoryTransaction.class;
	}

	public InventoryTransaction get(String key) {
		return (InventoryTransaction) get(getReferenceClass(), key);
	}

	public java.io.Serializable save(InventoryTransaction inventoryTransaction) {
		return super.save(inventoryTransaction);
	}

	public void saveOrUpdate(InventoryTransaction inventoryTransaction) {
		super.saveOrUpdate(inventoryTransaction);
	}

	public void saveOrUpdate(InventoryTransaction inventoryTransaction, org.hibernate.Session s) {
		super.saveOrUpdate(inventoryTransaction, s);
	}
}
