package com.telvelix.model.dao;

import com.telvelix.model.Outlet;

/**
 * The generated part of the Outlet DAO: the shared instance and the typed operations.
 */
public abstract class BaseOutletDAO extends _RootDAO {

	public static OutletDAO instance;

	public static OutletDAO getInstance() {
		if (null == instance) {
			instance = new OutletDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Outlet.class;
	}

	public Outlet get(String key) {
		return (Outlet) get(getReferenceClass(), key);
	}

	public java.io.Serializable save(Outlet outlet) {
		return super.save(outlet);
	}

	public void saveOrUpdate(Outlet outlet) {
		super.saveOrUpdate(outlet);
	}
}
