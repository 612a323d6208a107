/*
 * Supplies one shared GlobalConfigDAO whose methods narrow the Object-based _RootDAO operations to
 * GlobalConfig. Every operation has a plain form and a Session form that passes the caller's
 * Session on; get casts its result to GlobalConfig and save casts the returned id to String.
 */
package com.telvelix.model.dao;

import com.telvelix.model.GlobalConfig;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for GlobalConfig over _RootDAO.
 */
public abstract class BaseGlobalConfigDAO extends _RootDAO {
	public static GlobalConfigDAO instance;

	public static GlobalConfigDAO getInstance() {
		// Built on first use and reused afterwards.
		if (null == instance)
			instance = new GlobalConfigDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return GlobalConfig.class;
	}

	public GlobalConfig get(String id) throws HibernateException {
		return (GlobalConfig) get(getReferenceClass(), id);
	}

	public GlobalConfig get(String id, Session s) throws HibernateException {
		return (GlobalConfig) get(getReferenceClass(), id, s);
	}

	public List<GlobalConfig> findAll() {
		return super.findAll();
	}

	public List<GlobalConfig> findAll(Session s, Order order) {
		// order is handed to the inherited findAll unchanged, along with s.
		return super.findAll(s, order);
	}

	public String save(GlobalConfig obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(GlobalConfig obj, Session s) throws HibernateException {
		// The (Object) cast routes to the parent save(Object, Session); without it this method
		// would call itself.
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(GlobalConfig obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	public void saveOrUpdate(GlobalConfig obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(GlobalConfig obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(GlobalConfig obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	public void delete(GlobalConfig obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(GlobalConfig obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
