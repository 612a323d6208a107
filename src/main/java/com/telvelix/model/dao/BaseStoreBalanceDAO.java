/*
 * Supplies StoreBalance-typed access to stored balances by delegating to the generic methods
 * inherited from _RootDAO and casting results back. One instance, built on the first getInstance
 * call, is shared. Most operations can run on their own or inside a Session given by the caller.
 */
package com.telvelix.model.dao;

import com.telvelix.model.StoreBalance;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseStoreBalanceDAO extends _RootDAO {
	/**
	 * Null until getInstance first runs, then returned to every caller.
	 */
	public static StoreBalanceDAO instance;

	public static StoreBalanceDAO getInstance() {
		if (null == instance)
			instance = new com.telvelix.model.dao.StoreBalanceDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.StoreBalance.class;
	}

	public Order getDefaultOrder() {
		// Supplies no ordering, so this class adds no sort criterion for StoreBalance.
		return null;
	}
	public StoreBalance cast(Object object) {
		return (StoreBalance) object;
	}

	public StoreBalance get(String key) throws HibernateException {
		return (StoreBalance) get(getReferenceClass(), key);
	}

	public StoreBalance get(String key, Session s) throws HibernateException {
		return (StoreBalance) get(getReferenceClass(), key, s);
	}

	public StoreBalance load(String key) throws HibernateException {
		return (StoreBalance) load(getReferenceClass(), key);
	}

	public StoreBalance load(String key, Session s) throws HibernateException {
		return (StoreBalance) load(getReferenceClass(), key, s);
	}

	public StoreBalance loadInitialize(String key, Session s) throws HibernateException {
		StoreBalance obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Forces a lazy proxy from load to fetch its state, so it can be read after the
			// session closes.
			Hibernate.initialize(obj);
		}
		return obj; 
	}

	@SuppressWarnings("unchecked")
	public List<StoreBalance> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<StoreBalance> findAll(Order defaultOrder) {
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<StoreBalance> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	} 

	public String save(StoreBalance storeBalance) throws HibernateException {
		// Calls super.save directly so this overload does not call itself. The identifier is cast
		// to String and throws ClassCastException if it is of another type.
		return (String) super.save(storeBalance);
	}

	public String save(StoreBalance storeBalance, Session s) throws HibernateException {
		return (String) save((Object) storeBalance, s);
	}

	public void saveOrUpdate(StoreBalance storeBalance) throws HibernateException {
		saveOrUpdate((Object) storeBalance);
	}

	public void saveOrUpdate(StoreBalance storeBalance, Session s) throws HibernateException {
		saveOrUpdate((Object) storeBalance, s);
	}

	public void update(StoreBalance storeBalance) throws HibernateException {
		update((Object) storeBalance);
	}

	public void update(StoreBalance storeBalance, Session s) throws HibernateException {
		update((Object) storeBalance, s);
	}

	public void delete(String id) throws HibernateException {
		// Loads the balance by id, since the base delete takes the object rather than the key.
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		delete((Object) load(id, s), s); 
	}

	public void delete(StoreBalance storeBalance) throws HibernateException {
		delete((Object) storeBalance);
	}

	public void delete(StoreBalance storeBalance, Session s) throws HibernateException {
		delete((Object) storeBalance, s);
	}

	public void refresh(StoreBalance storeBalance, Session s) throws HibernateException {
		// The Object cast makes the inherited refresh run. Without it, the call would bind to this
		// method and recurse.
		refresh((Object) storeBalance, s);
	}
}
