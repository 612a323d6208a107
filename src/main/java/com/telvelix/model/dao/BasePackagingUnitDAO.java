/*
 * Typed DAO for PackagingUnit with a lazily created shared instance and three wrappers: get by
 * String key, saveOrUpdate and delete, each forwarding to the inherited generic method.
 */
package com.telvelix.model.dao;

import com.telvelix.model.PackagingUnit;

/**
 * The generated part of the PackagingUnit DAO: the shared instance and the typed operations.
 */
public abstract class BasePackagingUnitDAO extends _RootDAO {

	public static PackagingUnitDAO instance;

	public static PackagingUnitDAO getInstance() {
		if (null == instance) {
			instance = new PackagingUnitDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return PackagingUnit.class;
	}

	/**
	 * Casts whatever the inherited get returns for the PackagingUnit class and this key.
	 */
	public PackagingUnit get(String key) {
		return (PackagingUnit) get(getReferenceClass(), key);
	}

	public void saveOrUpdate(PackagingUnit packagingUnit) {
		super.saveOrUpdate(packagingUnit);
	}

	public void delete(PackagingUnit packagingUnit) {
		super.delete(packagingUnit);
	}
}
