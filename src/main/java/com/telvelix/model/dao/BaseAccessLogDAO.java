package com.telvelix.model.dao;

import com.telvelix.model.AccessLog;

/**
 * The generated part of the AccessLog DAO: the shared instance and the typed operations.
 */
public abstract class BaseAccessLogDAO extends _RootDAO {

	public static AccessLogDAO instance;

	public static AccessLogDAO getInstance() {
		if (null == instance) {
			instance = new AccessLogDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return AccessLog.class;
	}

	public AccessLog get(String key) {
		return (AccessLog) get(getReferenceClass(), key);
	}

	public java.io.Serializable save(AccessLog accessLog) {
		return super.save(accessLog);
	}

	public void saveOrUpdate(AccessLog accessLog) {
		super.saveOrUpdate(accessLog);
	}
}
