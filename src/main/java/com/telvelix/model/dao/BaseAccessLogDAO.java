/*
 * Gives AccessLogDAO a lazily created shared instance and names AccessLog as the class the generic
 * _RootDAO operations work on.
 */
package com.telvelix.model.dao;

import com.telvelix.model.AccessLog;

/**
 * Typed access to the stored access logs.
 */
public abstract class BaseAccessLogDAO extends _RootDAO {
	public static AccessLogDAO instance;

	public static AccessLogDAO getInstance() {
		if (null == instance) instance = new AccessLogDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return AccessLog.class;
	}
}
