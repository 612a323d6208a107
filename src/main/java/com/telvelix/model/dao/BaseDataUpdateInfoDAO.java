/*
 * Shared DataUpdateInfo DAO, created lazily, whose getReferenceClass names DataUpdateInfo; it adds
 * no typed operations of its own.
 */
package com.telvelix.model.dao;

import com.telvelix.model.DataUpdateInfo;

/**
 * Typed access to the DataUpdateInfo row.
 */
public abstract class BaseDataUpdateInfoDAO extends _RootDAO {

	public static DataUpdateInfoDAO instance;

	public static DataUpdateInfoDAO getInstance() {
		if (null == instance) instance = new DataUpdateInfoDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return DataUpdateInfo.class;
	}
}
