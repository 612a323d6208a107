/*
 * Keeps a shared ShopTableTypeDAO with ShopTableType-typed lookup, saveOrUpdate and delete over
 * the generic inherited methods.
 */
package com.telvelix.model.dao;

import com.telvelix.model.ShopTableType;

/**
 * The generated part of the ShopTableType DAO: the shared instance and the typed operations.
 */
public abstract class BaseShopTableTypeDAO extends _RootDAO {

	public static ShopTableTypeDAO instance;

	/**
	 * The instance is made on the first call and the same one is returned after that.
	 */
	public static ShopTableTypeDAO getInstance() {
		if (null == instance) {
			instance = new ShopTableTypeDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return ShopTableType.class;
	}

	public ShopTableType get(String key) {
		return (ShopTableType) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(ShopTableType shopTableType) {
		// super binds the call to the inherited saveOrUpdate, not to this ShopTableType overload.
		super.saveOrUpdate(shopTableType);
	}

	public void delete(ShopTableType shopTableType) {
		super.delete(shopTableType);
	}
}
